/*
 * Rounded confirm/cancel dialog whose message is set through setmTvContext. The views are found in
 * the constructor right after the layout is set. Until setOnSelectedListener is called, the two
 * buttons have no click handlers and do not close the dialog. Once it is set, each button reports
 * its choice and then dismisses.
 */
package com.pingan.bbdrive.userprofile;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pingan.bbdrive.R;

public class SelectReminderDialog extends Dialog {

    private final TextView mTvContext, mTvConfirm, mTvCancel;

    public SelectReminderDialog(Context context) {
        super(context, R.style.RoundDialog);
        setContentView(R.layout.dialog_select_reminder);
        mTvContext = (TextView) findViewById(R.id.tv_context);
        mTvConfirm = (TextView) findViewById(R.id.tv_confirm);
        mTvCancel = (TextView) findViewById(R.id.tv_cancel);

    }
    /**
     * The listener is captured by both click handlers. Passing null makes either tap throw.
     */
    public void setOnSelectedListener(final OnSelectedListener onSelectedListener) {

        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so it sees the dialog still showing.
                onSelectedListener.onSelected();
                dismiss();
            }
        });
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelectedListener.onCancel();
                dismiss();
            }
        });
    }

    public void setmTvContext(String text) {
        mTvContext.setText(text);
    }

    public interface OnSelectedListener {
        void onSelected();
        void onCancel();
    }
}
