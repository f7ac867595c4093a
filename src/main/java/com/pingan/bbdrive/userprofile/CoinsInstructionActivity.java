package com.pingan.bbdrive.userprofile;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pingan.bbdrive.BaseActivity;
import com.pingan.bbdrive.R;
import com.pingan.bbdrive.http.HttpConfig;
import com.pingan.bbdrive.utils.Logger;

/**
 * 平安币说明界面
 */
public class CoinsInstructionActivity extends BaseActivity {

    private String mUrl = HttpConfig.URL_H5_BASE + "safe_page/safe_page.html";
    private WebView mWb;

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
        mWb.getSettings().setJavaScriptEnabled(true);

        // File access and plugins are switched off, and the three named JavaScript interfaces are
        // removed from the WebView.
        mWb.getSettings().setAllowFileAccess(false);
        mWb.getSettings().setPluginState(WebSettings.PluginState.OFF);

        mWb.removeJavascriptInterface("searchBoxJavaBridge_");
        mWb.removeJavascriptInterface("accessibility");
        mWb.removeJavascriptInterface("accessibilityTraversal");
        mWb.getSettings().setDefaultTextEncodingName("UTF-8");
        mWb.loadUrl(mUrl);
        mWb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.e(TAG, "url:" + url);
                if (url.contains("back://")) {
                    // 关闭界面
                    finish();
                }
                return true;
            }
        });
    }

    private void initView() {
    }

    private void setListener() {
    }

}
