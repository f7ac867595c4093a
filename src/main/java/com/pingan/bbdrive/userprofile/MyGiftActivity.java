/*
 * Shows the gift screen with a title bar and a single location row. Tapping that row opens
 * MyLocationActivity, and the bar's left button is wired by setBarLeftListener.
 */
package com.pingan.bbdrive.userprofile;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.pingan.bbdrive.BaseActivity;
import com.pingan.bbdrive.R;

/**
 * 我的礼品
 */
public class MyGiftActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mRlAddLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_gift);

        bindView();
        initView();
        setListener();
    }

    private void bindView() {
        mRlAddLocation = findView(R.id.rl_my_location);
    }

    private void initView() {
        setBarTitle(R.string.my_gift);
    }

    private void setListener() {
        mRlAddLocation.setOnClickListener(this);

        setBarLeftListener();
    }

    @Override
    public void onClick(View v) {
        // Only the location row is registered with this listener, so any other id matches no case
        // and does nothing.
        switch (v.getId()) {
            case R.id.rl_my_location:
                startActivity(MyLocationActivity.class);
                break;
        }
    }
}
