/*
 * Update prompt dialog with a confirm view, a cancel view and a description text, drawn in a
 * transparent style. Callers set the text with setTvDes, choose whether cancel shows, and call
 * setOnSelectedListener to wire both views; until that call neither view reacts to taps.
 */
package com.pingan.bbdrive;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class UpdateDialog extends Dialog{
    private final View mIvConfirm;
    private final View mIvCancel;
    private final TextView mTvDes;

    public UpdateDialog(Context context ) {
        super(context, R.style.TransparentDialog);
        setContentView(R.layout.dialog_update_app);
        mIvConfirm = findViewById(R.id.iv_update);
        mIvCancel = findViewById(R.id.iv_cancel);
        mTvDes = (TextView) findViewById(R.id.tv_des);
        // Back presses and outside touches cannot close it, so the cancel view or the caller's
        // listener is the only way to dismiss.
        setCancelable(false);
    }
    public void setOnSelectedListener(final OnSelectedListener onSelectedListener) {
           // Confirm does not dismiss the dialog itself; the listener decides what happens next.
           mIvConfirm.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   onSelectedListener.onSelected();
               }
           });
        mIvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
    /**
     * GONE also removes the view's space; with cancel hidden and the dialog not cancelable, only
     * the confirm path remains.
     */
    public void setCancelVisible(boolean visible){
        if(visible)
            mIvCancel.setVisibility(View.VISIBLE);
        else
            mIvCancel.setVisibility(View.GONE);
    }




    public interface OnSelectedListener {
        void onSelected();
    }

  public void setTvDes(String des){
      mTvDes.setText(des);
  }
}
