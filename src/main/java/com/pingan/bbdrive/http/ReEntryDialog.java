/*
 * A dialog that shows a text and a confirm button; tapping confirm runs the caller's callback and
 * then closes the dialog.
 */
package com.pingan.bbdrive.http;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pingan.bbdrive.R;

public class ReEntryDialog extends Dialog {
    private final TextView mTvContext;
    private final TextView mTvConfirm;


    /**
     * findViewById finds the views only after setContentView has inflated the layout, so these
     * lookups must stay after it.
     */
    public ReEntryDialog(Context context) {
        super(context, R.style.RoundDialog);
        setContentView(R.layout.dialog_re_entry);
        mTvContext = (TextView) findViewById(R.id.tv_context);
        mTvConfirm = (TextView) findViewById(R.id.tv_confirm);
    }


    /**
     * Until this is called, the confirm button has no click handler and tapping it does nothing.
     * The callback runs before dismiss().
     */
    public void setOnSelectedListener(final OnSelectedListener onSelectedListener) {
        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelectedListener.onSelected();
                dismiss();
            }
        });
    }
    public void setmTvContext(String text){
        mTvContext.setText(text);
    }

    public interface OnSelectedListener {
       void  onSelected();
    }

}
