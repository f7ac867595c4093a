package com.pingan.bbdrive.homepage;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pingan.bbdrive.BaseActivity;
import com.pingan.bbdrive.R;
import com.pingan.bbdrive.http.AppCallback;
import com.pingan.bbdrive.http.RetrofitHelper;
import com.pingan.bbdrive.http.UserProfileService;
import com.pingan.bbdrive.http.response.CarInsuranceResponse;
import com.pingan.bbdrive.utils.Logger;
import com.pingan.bbdrive.utils.PreferenceHelper;

import retrofit2.Call;

public class BuyInsuranceActivity extends BaseActivity{
   private WebView mWb;
   private  String mUrl = "";
   private UserProfileService mUserProfileService = RetrofitHelper.createReq(UserProfileService.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compute_insurance);
        bindView();
        initView();
        setListener();
        // onRequest is overridden empty, so the request starts from initView instead.
        onRequest();
    }

    @Override
    protected void onRequest() {

    }

    private void bindView() {
        mWb = (WebView) findViewById(R.id.wb_compute_insurance);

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

                // Returning true stops the WebView from loading the URL; false lets it load
                // normally.
                boolean result = true;

                Logger.e(TAG, "url:" + url);
               if(url.contains("back://")){
                   if(url.contains("back://&")){
                       result = false;
                   }else{
                       finish();
                   }
                }else if(url.contains("tel:")){
                   // ACTION_DIAL opens the dialer with the number filled in but does not place the
                   // call.
                   Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse(url));
                   startActivity(intent);
               }else{
                   result = false;
               }
                return result;
            }
        });
    }

    private void initView() {
       String appsId = PreferenceHelper.get("APPID");
        Call<CarInsuranceResponse> call = mUserProfileService.getCarInsuranceApplyUrl(appsId);
        call.enqueue(new AppCallback<CarInsuranceResponse>() {
            @Override
            public void onSuccess(CarInsuranceResponse carInsuranceResponse) {
                mWb.loadUrl(carInsuranceResponse.carInsuranceApplyUrl+"&orderBackUrl=back://");

            }

            @Override
            public void onFailure(Throwable throwable, String code) {

            }
        });
    }

    private void setListener() {

    }


}
