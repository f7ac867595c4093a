/*
 * Rounded dialog with a message and two buttons whose texts and colours callers set through the
 * setters. Neither button reacts until setOnSelectedListener is called. After that, the confirm
 * button runs the listener and then dismisses, while the cancel button only dismisses. The
 * listener is used without a null check, so a null one fails on the confirm click.
 */
package com.pingan.bbdrive.homepage;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pingan.bbdrive.R;

public class OpenLocationDialog extends Dialog {

    private final TextView mTvContext;
    private final TextView mTvConfirm;
    private final TextView mTvCancel;

    public OpenLocationDialog(Context context) {
        // The content view is set before the lookups because findViewById searches it.
        super(context, R.style.RoundDialog);
        setContentView(R.layout.dialog_open_location);
        mTvContext = (TextView) findViewById(R.id.tv_context);
        mTvConfirm = (TextView) findViewById(R.id.tv_confirm);
        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
    }

    /**
     * Calling this again replaces both click handlers.
     */
    public void setOnSelectedListener(final OnSelectedListener onSelectedListener) {
        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelectedListener.onSelected();
                dismiss();
            }
        });
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setmTvContext(String text) {
        mTvContext.setText(text);
    }

    public void setmTvConfirm(String text) {
        mTvConfirm.setText(text);
    }

    public void setmTvCancel(String text) {
        mTvCancel.setText(text);
    }

    public void setmTvConfirmColor(int color) {
        mTvConfirm.setTextColor(color);
    }

    public void setmTvCancelColor(int color) {
        mTvCancel.setTextColor(color);
    }

    public interface OnSelectedListener {
        void onSelected();
    }
}
