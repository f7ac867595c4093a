package com.pingan.bbdrive.homepage;

import android.os.Bundle;

import com.pingan.bbdrive.BaseActivity;
import com.pingan.bbdrive.R;

/**
 * Step of the repair request: where the car is.
 */
public class ChooseMyLocationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_my_location);
        setBarTitle("选择位置");
        setBarLeftListener();
    }
}
