package com.pingan.bbdrive.homepage;

import android.os.Build;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pingan.bbdrive.BaseActivity;
import com.pingan.bbdrive.BuildConfig;
import com.pingan.bbdrive.R;
import com.pingan.bbdrive.http.HttpConfig;
import com.pingan.bbdrive.userprofile.CouponActivity;
import com.pingan.bbdrive.utils.Logger;
import com.pingan.bbdrive.utils.PreferenceHelper;

public class OrderInsuranceActivity extends BaseActivity {

    private WebView mWb;
    /**
     * The base URL ends in appsId= so that the APPID appended in bindView completes the query.
     */
    private String mUrl = HttpConfig.URL_H5_BASE + "dist/orderpolicy.html?appsId=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compute_insurance);
        bindView();
        initView();
        setListener();

    }

    private void bindView() {
        mWb = (WebView) findViewById(R.id.wb_compute_insurance);
        // Remote debugging is enabled only in debug builds and on API 19+, where this method
        // exists.
        if (BuildConfig.DEBUG && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWb.setWebContentsDebuggingEnabled(true);
        }
        mWb.getSettings().setJavaScriptEnabled(true);
        mWb.getSettings().setAllowFileAccess(false);
        mWb.getSettings().setPluginState(WebSettings.PluginState.OFF);
        // Drops these JavaScript interface names so page scripts cannot call objects registered
        // under them.
        mWb.removeJavascriptInterface("searchBoxJavaBridge_");
        mWb.removeJavascriptInterface("accessibility");
        mWb.removeJavascriptInterface("accessibilityTraversal");
        mWb.getSettings().setDefaultTextEncodingName("UTF-8");
        String appId = PreferenceHelper.get("APPID");
        mWb.loadUrl(mUrl + appId );

        mWb.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                Logger.e(TAG, "url:" + url);

                if (url.startsWith("back://")) {
                    finish();
                } else if (url.contains("gocard://")) {
                    //跳转到优惠券
                    startActivity(CouponActivity.class);
                } else if (url.contains("go_insurance://")) {
                    //跳转到购买保险界面
                    startActivity(BuyInsuranceActivity.class);
                } else {
                    mWb.loadUrl(url);
                }
                return true;
            }
        });
    }

    private void initView() {
    }

    private void setListener() {
    }

    @Override
    public void onBackPressed() {
        // Walks web history first so back returns to earlier pages before closing the screen.
        if (mWb.canGoBack()) {
            mWb.goBack();
        } else {
            finish();
        }

    }
}
