/*
 * Shows a gift detail screen with a share icon on the right of the title bar and an exchange
 * button. It attaches click listeners to the exchange button and to the right bar icon.
 */
package com.pingan.bbdrive.userprofile;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pingan.bbdrive.BaseActivity;
import com.pingan.bbdrive.R;

/**
 * 礼品详情
 */
public class GiftDetailActivity extends BaseActivity {

    private TextView mTvExchangeNow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_detail);
        bindView();
        initView();
        setListener();
    }

    private void bindView() {
        // Bound in bindView so that setListener, which runs after it, can attach the exchange
        // handler.
        mTvExchangeNow = findView(R.id.tv_gift_exchange_now);
    }

    private void initView() {
        setBarTitle(R.string.gift_detail);
        setBarRightResId(R.mipmap.btn_share_orange);
    }

    private void setListener() {
        setBarLeftListener();
        mTvExchangeNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        setBarRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }
}
