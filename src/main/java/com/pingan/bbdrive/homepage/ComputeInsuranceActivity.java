package com.pingan.bbdrive.homepage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pingan.bbdrive.BaseActivity;
import com.pingan.bbdrive.InviteFriendDialog;
import com.pingan.bbdrive.R;
import com.pingan.bbdrive.http.HttpConfig;
import com.pingan.bbdrive.utils.AntiFastClickUtil;
import com.pingan.bbdrive.utils.Constants;
import com.pingan.bbdrive.utils.Logger;
import com.pingan.bbdrive.utils.PreferenceHelper;

public class ComputeInsuranceActivity extends BaseActivity {

    private WebView mWb;
    /**
     * The URL ends with "appsId=", so the id is appended directly with no separator.
     */
    private String mUrl = HttpConfig.URL_H5_BASE+"dist/calculation.html?appsId=";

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
        // Scripting is enabled for the page, while file access and plugins are disabled.
        mWb.getSettings().setJavaScriptEnabled(true);
        mWb.getSettings().setAllowFileAccess(false);
        mWb.getSettings().setPluginState(WebSettings.PluginState.OFF);
        // Removes these three named JavaScript interfaces from the WebView.
        mWb.removeJavascriptInterface("searchBoxJavaBridge_");
        mWb.removeJavascriptInterface("accessibility");
        mWb.removeJavascriptInterface("accessibilityTraversal");
        mWb.getSettings().setDefaultTextEncodingName("UTF-8");
        String appsId = PreferenceHelper.get("APPID");
        mWb.loadUrl(mUrl+appsId);
        mWb.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Logger.e(TAG,"url:"+ url);
                 // The checks use contains and run in order, so a URL containing both markers is
                 // treated as back.
                 if(url.contains("back://")){
                        finish();
                 } else if(url.contains("share://")){
                    String hasReach = "";
                    // hasReach becomes the tail of the URL from "hasReach" to its end. Without
                    // that marker it stays empty and the first title and description are used.
                    if(url.contains("hasReach")){
                        hasReach = url.substring(url.indexOf("hasReach"));
                    }
                     Constants.SHARE_TYPE = 4;
                     InviteFriendDialog dialog = null;
                     if(dialog == null){
                         dialog  = new InviteFriendDialog(ComputeInsuranceActivity.this, InviteFriendDialog.SHARE_CONTENT_URL);
                     }
                     Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_wx_share);
                     String title;
                     String detail;
                     // A "Y" anywhere in that tail, such as "hasReach=Y", selects the second title
                     // and description.
                     if(hasReach.contains("Y")){
                         title = getString(R.string.share_good_driver_title2);
                         detail = getString(R.string.share_good_driver_des2);
                     }else{
                         title = getString(R.string.share_good_driver_title);
                         detail = getString(R.string.share_good_driver_des);
                     }
                     dialog.setShareHtml(url.replace("share://",""), bitmap, title, detail);
                     if(!AntiFastClickUtil.isFastDoubleClick()){
                         dialog.show();
                     }
                 }else{
                     mWb.loadUrl(url);
                 }
                // Returning true means the WebView never follows an intercepted URL on its own;
                // every case is handled above.
                return true;
            }
        });
    }

    private void initView() {

    }


    private void setListener() {
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Child views are removed before the WebView is destroyed.
        mWb.removeAllViews();
        mWb.destroy();
    }
}
