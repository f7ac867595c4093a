/*
 * Reduced form of the tutorial screen with its own layout and only two entries. They are the
 * protected-app setting and the location service, and each tap passes this activity to the
 * matching static helper. onCreate binds the two views, sets the shared tutorial title, and
 * registers the back listener before the click listeners.
 */
package com.pingan.bbdrive.userprofile;

import android.os.Bundle;
import android.view.View;

import com.pingan.bbdrive.BaseActivity;
import com.pingan.bbdrive.R;
import com.pingan.bbdrive.utils.OpenGpsUtil;
import com.pingan.bbdrive.utils.ProtectedAppUtil;

public class XiaomiUsingTutorialsActivity extends BaseActivity implements View.OnClickListener {

    private View mSetProtectedApp;
    private View mOptenLocationService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiaomi_using_tutorials);
        bindView();
        initView();
        setListener();
    }

    private void bindView() {
        mSetProtectedApp = findView(R.id.tv_set_protected_app);
        mOptenLocationService = findView(R.id.tv_opten_location_service);
    }

    private void initView() {
        setBarTitle(R.string.using_tutorials);
    }

    private void setListener() {
        // Registers the title bar's left-button listener, then this activity as the listener for
        // both entries.
        setBarLeftListener();
        this.mSetProtectedApp.setOnClickListener(this);
        this.mOptenLocationService.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the two bound ids are handled, so a tap from any other view does nothing.
        switch (v.getId()) {
            case R.id.tv_set_protected_app:
                ProtectedAppUtil.keepPax(this);
                break;

            case R.id.tv_opten_location_service:
                OpenGpsUtil.openGPS(this);
                break;
        }
    }


}
