package com.pingan.bbdrive.userprofile;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pingan.bbdrive.BaseActivity;
import com.pingan.bbdrive.R;
import com.pingan.bbdrive.http.AppCallback;
import com.pingan.bbdrive.http.RetrofitHelper;
import com.pingan.bbdrive.http.UserProfileService;
import com.pingan.bbdrive.http.response.MyCarOrderUrResponse;
import com.pingan.bbdrive.utils.Logger;
import com.pingan.bbdrive.utils.PreferenceHelper;
import com.pingan.bbdrive.utils.ToastUtil;

import retrofit2.Call;

public class MyInsuranceOrderActivity extends BaseActivity {

    private UserProfileService mUserProfileService = RetrofitHelper.createReq(UserProfileService.class);

    private WebView mWb;
    private String mUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compute_insurance);
        bindView();
        initView();
        setListener();
        // onRequest is empty here; the request is sent from initView. bindView must run first
        // because the success callback loads into mWb.
        onRequest();
    }

    private void bindView() {
        mWb = (WebView) findViewById(R.id.wb_compute_insurance);
        // JavaScript stays on for the page, while file access and plugins are off. The three named
        // JavaScript interfaces are removed so the page cannot reach them.
        mWb.getSettings().setJavaScriptEnabled(true);
        mWb.getSettings().setAllowFileAccess(false);
        mWb.getSettings().setPluginState(WebSettings.PluginState.OFF);
        mWb.removeJavascriptInterface("searchBoxJavaBridge_");
        mWb.removeJavascriptInterface("accessibility");
        mWb.removeJavascriptInterface("accessibilityTraversal");
        mWb.getSettings().setDefaultTextEncodingName("UTF-8");
        mWb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.e(TAG, "url:" + url);
                if (url.contains("back://") && !url.contains("back://+")) {
                    finish();
                    return true;
                }
                return false;
            }
        });
    }

    private void initView() {


        String appsId = PreferenceHelper.get("APPID");
        Call<MyCarOrderUrResponse> call = mUserProfileService.queryMyCarOrderUrl(appsId);
        call.enqueue(new AppCallback<MyCarOrderUrResponse>() {
            @Override
            public void onSuccess(MyCarOrderUrResponse myCarOrderUrResponse) {
                mWb.loadUrl(myCarOrderUrResponse.QueryMyCarOrderUrl + "&orderBackUrl=back://");
            }

            @Override
            public void onFailure(Throwable throwable, String statusCode) {
                // The status code goes to checkRepeatLogin before the retry toast is shown.
                checkRepeatLogin(statusCode);
                ToastUtil.showShortToast(mContext, R.string.hint_request_fail_and_retry);
            }
        });


    }

    private void setListener() {

    }

    @Override
    protected void onRequest() {

    }
}
