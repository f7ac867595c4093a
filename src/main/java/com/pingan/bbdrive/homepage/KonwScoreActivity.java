/*
 * Displays the score tips screen: it sets the layout, takes the bar title from the score_tips
 * string and installs the bar's left-button listener, with no click handling of its own.
 */
package com.pingan.bbdrive.homepage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.pingan.bbdrive.BaseActivity;
import com.pingan.bbdrive.R;

public class KonwScoreActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userprofile_konw_score);
        bindView();
        initView();
        setListener();
    }

    private void bindView() {
    }

    private void initView() {
        setBarTitle(R.string.score_tips);
    }

    private void setListener() {
        setBarLeftListener();
    }

    @Override
    public void onClick(View v) {

    }
}
