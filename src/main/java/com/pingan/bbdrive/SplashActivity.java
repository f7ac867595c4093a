/*
 * Shows the splash layout, requests the newest Android app version in onStart, and stores its
 * fields in preferences. In onResume it waits two seconds, then opens the guide page or the main
 * screen and finishes. The version request and the delayed navigation run independently, so
 * navigation never waits for the response. A failed request leaves previously stored version
 * values untouched.
 */
package com.pingan.bbdrive;

import android.os.Bundle;

import com.pingan.bbdrive.http.AppCallback;
import com.pingan.bbdrive.http.CommonService;
import com.pingan.bbdrive.http.RetrofitHelper;
import com.pingan.bbdrive.http.response.AppVersionResponse;
import com.pingan.bbdrive.utils.PreferenceHelper;

import retrofit2.Call;

public class SplashActivity extends BaseActivity {
    /**
     * Delay in milliseconds between onResume and leaving the splash screen.
     */
    private final static int HANDLER_TIME_DELAY = 2000;
    private CommonService mCommonService = RetrofitHelper.createReq(CommonService.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Call<AppVersionResponse> call =
                mCommonService.getNewAppVersion("Android");
        call.enqueue(new AppCallback<AppVersionResponse>() {
            @Override
            public void onSuccess(AppVersionResponse response) {
                // Each field of newAppVersion is saved under its own preference key; onFailure
                // does nothing, so old values survive an error.
                PreferenceHelper.put("VERSION_FORCE", response.newAppVersion.force);
                PreferenceHelper.put("VERSION_DESCRIPTION", response.newAppVersion.description);
                PreferenceHelper.put("VERSION_NO", response.newAppVersion.versionNo);
                PreferenceHelper.put("VERSION_TITLE", response.newAppVersion.title);
                PreferenceHelper.put("VERSION_URL", response.newAppVersion.url);
            }

            @Override
            public void onFailure(Throwable throwable, String code) {
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String isFirstLogin = PreferenceHelper.get("IS_FRIST_LOGIN");
                // Any stored value other than exactly "false", including a missing one, is treated
                // as a first login and sends the user to the guide page.
                if (!"false".equals(isFirstLogin)) {
                    startActivity(GuidePageActivity.class);
                } else {
                    startActivity(MainActivity.class);
                }
                // Finishing removes the splash screen from the back stack, so pressing back from
                // the next screen does not return here.
                finish();
            }
        }, HANDLER_TIME_DELAY);
    }


}
