/*
 * Callback for the result of a share request; WxShare itself calls only onFail.
 */
package com.pingan.bbdrive.utils.share;

public interface ShareListener {
    void onSuccess();

    void onFail();

    void onCancel();

}
