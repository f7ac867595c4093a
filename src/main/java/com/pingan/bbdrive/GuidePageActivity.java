package com.pingan.bbdrive;

import android.os.Bundle;
import android.view.View;

import com.pingan.bbdrive.utils.PreferenceHelper;

/**
 * First-run guide. Once shown it marks the first run as done (IS_FRIST_LOGIN "false", which
 * SplashActivity reads), so later starts go from the splash straight to the main screen.
 */
public class GuidePageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_page);
        PreferenceHelper.put(PreferenceHelper.PreferenceKey.IS_FRIST_LOGIN, "false");
        findView(R.id.tv_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(MainActivity.class);
                finish();
            }
        });
    }
}
