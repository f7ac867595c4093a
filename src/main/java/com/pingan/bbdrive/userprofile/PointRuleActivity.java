/*
 * Displays the point-rule screen. It inflates a fixed layout, sets the bar title and wires the
 * back button, with no data loading or state.
 */
package com.pingan.bbdrive.userprofile;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.pingan.bbdrive.BaseActivity;
import com.pingan.bbdrive.R;

/**
 * 积分规则
 */

public class PointRuleActivity extends BaseActivity{

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userprofile_point_rule);
        setBarLeftListener();
        setBarTitle(R.string.point_rule);
    }
}
