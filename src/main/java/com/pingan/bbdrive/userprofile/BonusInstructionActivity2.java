package com.pingan.bbdrive.userprofile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.pingan.bbdrive.BaseActivity;
import com.pingan.bbdrive.R;
import com.pingan.bbdrive.http.HttpConfig;
import com.pingan.bbdrive.utils.FileUtil;
import com.pingan.bbdrive.utils.Logger;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;

public class BonusInstructionActivity2 extends BaseActivity {
    private WebView mWb;
    /** Picasso holds its target only weakly: this keeps the image's target until it is saved. */
    private Target mTarget;
    /**
     * Loaded as is, with no promotion code or app id appended, unlike BonusInstructionActivity.
     */
    private String mUrl = HttpConfig.URL_H5_BASE + "get_award/get_award.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compute_insurance);
        bindView(); //定义、找到或构造按键
        initView(); //相应界面的初始化
        setListener(); //设置监听器
    }

    private void bindView() {

        mWb = (WebView) findViewById(R.id.wb_compute_insurance);

        mWb.getSettings().setJavaScriptEnabled(true);                     // 支持JS

        mWb.getSettings().setAllowFileAccess(false);                      // 禁用文件访问:webview 访问本地文件
        mWb.getSettings().setPluginState(WebSettings.PluginState.OFF);
        mWb.removeJavascriptInterface("searchBoxJavaBridge_");
        mWb.removeJavascriptInterface("accessibility");
        mWb.removeJavascriptInterface("accessibilityTraversal");
        mWb.getSettings().setDefaultTextEncodingName("UTF-8");            //设置Web页面字符集

        mWb.loadUrl(mUrl);

        mWb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                Logger.e(TAG, "url:" + url);

                // Only these two schemes are acted on; any other link is dropped, because
                // returning true stops the WebView from loading it and nothing here loads it
                // instead.
                if(url.contains("back://")){
                    finish();
                } else if(url.contains("copy_img://")){


                    final String ImageUrl = url.substring(url.indexOf("copy_img://")+"copy_img://".length());
                    download(ImageUrl);
                    Logger.e(TAG,"ImageUrl:"+ImageUrl);

                }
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
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream);
                    ostream.close();

                    Logger.e("TAG","dcimFile="+dcimFile+",fileSize="+ dcimFile.length() + ",exist="+dcimFile.exists());

                } catch (Exception e) {

                    e.printStackTrace();
                    Toast.makeText(BonusInstructionActivity2.this, R.string.save_fail_and_retry, Toast.LENGTH_SHORT).show();
                    // Returning here skips the success toast and the scan broadcast, so a failed
                    // write is never indexed.
                    return;
                }
                Toast.makeText(BonusInstructionActivity2.this,"保存成功", Toast.LENGTH_SHORT).show();

                // The scan broadcast lets gallery apps find the new file.
                BonusInstructionActivity2.this.mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(dcimFile.getPath()))));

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
