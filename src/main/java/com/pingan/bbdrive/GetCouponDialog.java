package com.pingan.bbdrive;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class GetCouponDialog extends Dialog {

    private final TextView mTvLookCoupon;
    private final TextView mTvCancel;

    public GetCouponDialog(Context context) {
        super(context, R.style.TransparentDialog);
        setContentView(R.layout.dialog_get_coupon);
        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
        mTvLookCoupon = (TextView) findViewById(R.id.tv_look_coupon);
    }

    /**
     * tv_look_coupon calls onSelected and tv_cancel calls onCancel, and both then dismiss. Until
     * this is called, clicks do nothing.
     */
    public void setOnSelectedListener(final OnSelectedListener onSelectedListener) {
        mTvLookCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

    public interface OnSelectedListener {

        void onSelected();

        void onCancel();
    }
}
