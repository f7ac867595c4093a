/*
 * Static screen that sets its layout, titles the bar with my_invate and attaches the bar's back
 * listener. bindView has nothing to bind.
 */
package com.pingan.bbdrive.userprofile;

import android.os.Bundle;

import com.pingan.bbdrive.BaseActivity;
import com.pingan.bbdrive.R;

public class PairtyDetailActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pairty_detail);
        bindView();
        initView();
        setListener();
    }

    private void bindView() {

    }

    private void setListener() {
        setBarLeftListener();

    }

    private void initView() {
        setBarTitle(R.string.my_invate);
    }

}
