/*
 * Lets a fragment pass a Message up to the activity that registered it.
 */
package com.pingan.bbdrive;

import android.os.Message;

public interface OnFragmentEventListener {

    void onEvent(Message message);

}
