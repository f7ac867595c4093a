/*
 * Shows a help screen with four entries, each of which hands this activity to one static helper
 * when tapped. onCreate sets the layout, binds the four views, sets the bar title, and then
 * registers the back listener and the click listeners. The helpers are for the protected-app
 * setting, power check, start permission and location service.
 */
package com.pingan.bbdrive.userprofile;

import android.os.Bundle;
import android.view.View;

import com.pingan.bbdrive.BaseActivity;
import com.pingan.bbdrive.R;
import com.pingan.bbdrive.utils.CheckPowerUtil;
import com.pingan.bbdrive.utils.OpenGpsUtil;
import com.pingan.bbdrive.utils.PermissionManageUtil;
import com.pingan.bbdrive.utils.ProtectedAppUtil;

public class UsingTutorialsActivity extends BaseActivity implements View.OnClickListener {

    private View mSetProtectedApp;
    private View mOptenLocationService;
    private View mTvOpenStart;
    private View mTvCheckPower;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_using_tutorials);
        bindView();
        initView();
        setListener();
    }

    /**
     * Fields are plain View because the handlers only need click events.
     */
    private void bindView() {
        mSetProtectedApp = findView(R.id.tv_set_protected_app);
        mOptenLocationService = findView(R.id.tv_opten_location_service);
        mTvOpenStart = findView(R.id.tv_set_open_start);
        mTvCheckPower = findView(R.id.tv_check_power);

    }

    private void initView() {
        setBarTitle(R.string.using_tutorials);
    }

    private void setListener() {
        // Registers the title bar's left-button listener before the four entry listeners.
        setBarLeftListener();
        this.mSetProtectedApp.setOnClickListener(this);
        this.mOptenLocationService.setOnClickListener(this);
        this.mTvOpenStart.setOnClickListener(this);
        this.mTvCheckPower.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The tapped view's id picks the helper. Each helper receives this activity, and the
        // screen itself keeps no state between taps.
        switch (v.getId()) {
            case R.id.tv_set_protected_app:
                ProtectedAppUtil.keepPax(this);
                break;
            case R.id.tv_check_power:
                CheckPowerUtil.checkPower(this);
                break;
            case R.id.tv_set_open_start:
                PermissionManageUtil.openPermissionManager(this);
                break;
            case R.id.tv_opten_location_service:
                OpenGpsUtil.openGPS(this);

                break;
        }
    }


}
