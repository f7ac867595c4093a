package com.pingan.bbdrive.homepage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pingan.bbdrive.BaseActivity;
import com.pingan.bbdrive.InviteFriendDialog;
import com.pingan.bbdrive.R;
import com.pingan.bbdrive.WeChatShareDialog;
import com.pingan.bbdrive.http.HttpConfig;
import com.pingan.bbdrive.utils.AntiFastClickUtil;
import com.pingan.bbdrive.utils.Constants;
import com.pingan.bbdrive.utils.Logger;
import com.pingan.bbdrive.utils.PreferenceHelper;

public class AddGoodDriverActivity extends BaseActivity{
   private WebView mWb;
   /**
    * The APPID is appended straight after "appsId=", so this string must keep ending with that
    * parameter.
    */
   private  String mUrl = HttpConfig.URL_H5_BASE + "dist/join_driver.html#/?appsId=";
   private WeChatShareDialog mDialog;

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


        // JavaScript stays on for the page, while file access and plugins are off, and the three
        // named JavaScript interfaces are removed from the WebView.
        mWb.getSettings().setJavaScriptEnabled(true);
        mWb.getSettings().setAllowFileAccess(false);
        mWb.getSettings().setPluginState(WebSettings.PluginState.OFF);
        mWb.removeJavascriptInterface("searchBoxJavaBridge_");
        mWb.removeJavascriptInterface("accessibility");
        mWb.removeJavascriptInterface("accessibilityTraversal");
        mWb.getSettings().setDefaultTextEncodingName("UTF-8");

        String appsId = PreferenceHelper.get("APPID");
        String brand = Build.BRAND;
        // Example: APPID "123" and brand "Xiaomi" give a URL ending in
        // "join_driver.html#/?appsId=123&brand=xiaomi".
        mWb.loadUrl(mUrl+appsId+"&brand="+brand.toLowerCase());
        Logger.e(TAG,"brand:"+brand.toLowerCase());



        mWb.setWebViewClient(new WebViewClient() {


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {


                Logger.e(TAG, "url:" + url);
                // contains is used, so the marker matches anywhere in the URL, not only as its
                // scheme.
                if(url.contains("share://")){
                    String hasReach = "";
                    if(url.contains("hasReach")) {
                        hasReach = url.substring(url.indexOf("hasReach"));
                    }
                    // Sets the shared Constants.SHARE_TYPE to 4 before the dialog opens.
                    Constants.SHARE_TYPE = 4;

                    InviteFriendDialog dialog = null;
                    // The local is always null here, so every share link creates a fresh dialog.
                    if (dialog == null) {
                        dialog = new InviteFriendDialog(AddGoodDriverActivity.this, InviteFriendDialog.SHARE_CONTENT_URL);
                    }
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_wx_share);
                    String title;
                    String detail;
                    // Any "Y" after "hasReach" selects the second title and description; with no
                    // marker, hasReach is "" and the first pair is used.
                    if(hasReach.contains("Y")){
                        title = getString(R.string.share_good_driver_title2);
                        detail = getString(R.string.share_good_driver_des2);
                    }else{
                        title = getString(R.string.share_good_driver_title);
                        detail = getString(R.string.share_good_driver_des);
                    }
                    dialog.setShareHtml(url.replace("share://",""), bitmap, title, detail);
                    // A quick repeated tap skips showing the dialog, although it is still built
                    // and filled.
                    if (!AntiFastClickUtil.isFastDoubleClick()) {
                        dialog.show();
                    }
                }else if(url.contains("back://")){
                    finish();
                }else{
                    // Other URLs are loaded explicitly and true is returned, keeping all
                    // navigation inside this WebView.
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
    protected void onDestroy() {
        super.onDestroy();
        // Child views are removed before destroy, releasing the WebView when the screen closes.
        mWb.removeAllViews();
        mWb.destroy();
    }
}
