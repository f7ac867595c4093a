package com.pingan.bbdrive.userprofile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.pingan.bbdrive.BaseActivity;
import com.pingan.bbdrive.BuildConfig;
import com.pingan.bbdrive.R;
import com.pingan.bbdrive.WeChatShareDialog;
import com.pingan.bbdrive.http.HttpConfig;
import com.pingan.bbdrive.utils.FileUtil;
import com.pingan.bbdrive.utils.Logger;
import com.pingan.bbdrive.utils.PreferenceHelper;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;

public class BonusInstructionActivity extends BaseActivity {
    private WebView mWb;
    /** Picasso holds its target only weakly: this keeps the image's target until it is saved. */
    private Target mTarget;
    /**
     * Ends in "active_num=", so bindView appends the encoded code and then "&appsId=" with the app
     * id; for a code "ab c" the query becomes active_num=ab%20c&appsId= followed by the id.
     */
    private String mUrl = HttpConfig.URL_H5_BASE + "get_redpaper/get_redpaper.html?active_num=";
    /**
     * Both defaults are overwritten in bindView by the Intent extras, which are null when the
     * extras are absent.
     */
    private String active_num = "123456"; //推广码
    private String active_status = "0";
    private WeChatShareDialog mDialog;

    private GoogleApiClient mClient;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compute_insurance);
        bindView(); //定义、找到或构造按键
        initView(); //相应界面的初始化
        setListener(); //设置监听器
        mClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

    }

    private void bindView() {
        active_num = getIntent().getStringExtra("ACTIVE_NUM");
        active_status = getIntent().getStringExtra("ACTIVE_STATUS");
        Logger.e(TAG,"active_num:"+active_num +" ,active_status:"+active_status);

        mWb = (WebView) findViewById(R.id.wb_compute_insurance);

        // Remote debugging of the page is turned on only in debug builds on KitKat or newer, where
        // this static method exists.
        if (BuildConfig.DEBUG && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {         //设置远程Web页面调试(仅调试版)
            WebView.setWebContentsDebuggingEnabled(true);
        }

        mWb.getSettings().setJavaScriptEnabled(true);                     // 支持JS

        // File access and plugins are turned off, and the three named JavaScript interfaces are
        // removed from the view.
        mWb.getSettings().setAllowFileAccess(false);                      // 禁用文件访问:webview 访问本地文件
        mWb.getSettings().setPluginState(WebSettings.PluginState.OFF);
        mWb.removeJavascriptInterface("searchBoxJavaBridge_");
        mWb.removeJavascriptInterface("accessibility");
        mWb.removeJavascriptInterface("accessibilityTraversal");
        mWb.getSettings().setDefaultTextEncodingName("UTF-8");            //设置Web页面字符集

        String appsId = PreferenceHelper.get("APPID");//获得APPSID
        mUrl= mUrl+Uri.encode(active_num)+"&appsId=";//先拼上推广码，再拼APPSID

        mWb.loadUrl(mUrl+appsId);

        mWb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.e(TAG, "url:" + url);

                if (url.contains("share://")) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_wx_share);
                    mDialog = new WeChatShareDialog(BonusInstructionActivity.this, WeChatShareDialog.SHARE_CONTENT_URL);
                    if (mDialog == null || !mDialog.isShowing()) {
                        String title = getString(R.string.share_good_driver_title);
                        String detail = getString(R.string.share_good_driver_des);
                        mDialog.setShareHtml(url.replace("share://", ""), bitmap, title, detail);
                        mDialog.show();
                    }
                } else if(url.contains("back://")){
                    finish();
                } else if(url.contains("copy_img://")){


                    final String ImageUrl = url.substring(url.indexOf("copy_img://")+"copy_img://".length());
                    download(ImageUrl);
                    Logger.e(TAG,"ImageUrl:"+ImageUrl);

                } else if(url.contains("copy_text://")){
                    final String articles = url.substring(url.indexOf("copy_text://")+"copy_text://".length());

                    ClipboardManager cm = (ClipboardManager)getSystemService(BonusInstructionActivity.this.CLIPBOARD_SERVICE);
                    cm.setText(articles);
                    Toast.makeText(BonusInstructionActivity.this,"复制成功",Toast.LENGTH_LONG).show();

                } else {

                    mWb.loadUrl(url);
                }
                // Returning true for every URL stops the WebView from navigating on its own; only
                // the else branch loads a URL, and it does so explicitly.
                return true;
            }
        });

    }

    private void initView() {

    }

    private void setListener() {
    }


    private void download(String imageUrl){

        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                //bitmap为返回的图片信息
                String ImageName = System.currentTimeMillis()+".png" ;
                // The file name comes from the current time in milliseconds.
                File dcimFile = FileUtil.getDCIMFile(FileUtil.PATH_PHOTOGRAPH,ImageName);

                try {

                    FileOutputStream ostream = new FileOutputStream(dcimFile);
                    // PNG is lossless, so the quality value of 100 has no effect on the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream);
                    ostream.close();

                    Logger.e("TAG","dcimFile="+dcimFile+",fileSize="+ dcimFile.length() + ",exist="+dcimFile.exists());

                } catch (Exception e) {

                    e.printStackTrace();
                    Toast.makeText(BonusInstructionActivity.this, R.string.save_fail_and_retry, Toast.LENGTH_SHORT).show();
                    // Returning here skips the success toast and the scan broadcast, so a failed
                    // write is never indexed.
                    return;
                }
                Toast.makeText(BonusInstructionActivity.this,"保存成功", Toast.LENGTH_SHORT).show();

                // The scan broadcast lets gallery apps find the new file without waiting for a
                // full media scan.
                BonusInstructionActivity.this.mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(dcimFile.getPath()))));

            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };

        mTarget = target;
        Picasso.with(this).load(imageUrl).into(target);

    }

}
