/*
 * Shows short centered toasts through one shared Toast, built on first use from a custom layout.
 * Its message TextView is reused, so rapid calls update the same toast instead of creating new
 * ones.
 */
package com.pingan.bbdrive.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pingan.bbdrive.R;

public class ToastUtil {

    private static Toast mToast;
    private static TextView mTvMessage;
    private static ProgressDialog sPdLoading;


    public static void showShortToast(final Context context, final String msgStr) {
        // The Toast and mTvMessage are created together on the first call from either overload, so
        // mTvMessage is non-null whenever mToast is.
        if (mToast == null) {
            View toastView = View.inflate(context, R.layout.include_toast, null);
            mToast = new Toast(context);
            mToast.setView(toastView);
            mToast.setGravity(Gravity.CENTER, 0, 0);
            mTvMessage = toastView.findViewById(R.id.tv_message);
        }
        // Duration is set again on every call because the Toast object is shared across calls.
        mToast.setDuration(Toast.LENGTH_SHORT);
        mTvMessage.setText(msgStr);
        mToast.show();
    }

    /**
     * Toast通知用户
     */
    public static void showShortToast(final Context context, final int strMsgId) {
        if (mToast == null) {
            View toastView = View.inflate(context, R.layout.include_toast, null);
            mToast = new Toast(context);
            mToast.setView(toastView);
            mToast.setGravity(Gravity.CENTER, 0, 0);
            mTvMessage = toastView.findViewById(R.id.tv_message);
        }
        mToast.setDuration(Toast.LENGTH_SHORT);
        // Uses the resource-id overload of setText, so strMsgId must name a valid string resource
        // or a Resources.NotFoundException is thrown.
        mTvMessage.setText(strMsgId);
        mToast.show();
    }

    public static void showLoadingToast(Context context) {
    }

    public static void showLoadingToast(Context context, String messageId) {
    }

    public static void dismiss() {

    }

}
