/*
 * Shows a share panel with two share targets and a cancel button. It sends either a ready bitmap
 * or a web page with a downloaded thumbnail, depending on the content mode passed to the
 * constructor. Callers set the content with setShareBitmap or setShareHtml before the user taps a
 * target. A tap on a target dismisses the dialog first, then either shares the bitmap directly or
 * downloads the image asynchronously and shares once it decodes.
 */
package com.pingan.bbdrive;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingan.bbdrive.http.HttpsHelper;
import com.pingan.bbdrive.utils.DeviceUtil;
import com.pingan.bbdrive.utils.Logger;
import com.pingan.bbdrive.utils.ToastUtil;
import com.pingan.bbdrive.utils.share.ShareConstant;
import com.pingan.bbdrive.utils.share.ShareUtil;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ShareDialog extends Dialog implements View.OnClickListener {

    private static final String TAG = "ShareDialog";

    private TextView mTvCancel;
    private LinearLayout mLlTimeline;
    private LinearLayout mLlWechatFriend;
    private Bitmap mBitmap;

    private String mShareUrl;
    private String mShareImgUrl;
    private String mShareTitle;
    private String mShareDetail;

    public static final int SHARE_CONTENT_BITMAP = 0;
    public static final int SHARE_CONTENT_URL = 1;

    /**
     * Holds SHARE_CONTENT_BITMAP or SHARE_CONTENT_URL; any other value makes a tap just dismiss
     * the dialog.
     */
    private int mShareContent;

    public ShareDialog(Context context, int shareContent) {
        super(context, R.style.RoundDialog);
        // The layout must be set before bindView, since findViewById searches it; the three steps
        // then run in that order.
        setContentView(R.layout.dialog_share);
        mShareContent = shareContent;
        bindView();
        initView();
        setListener();
    }

    public void setShareBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    /**
     * These values are used only by the URL mode: imageShare is downloaded as the thumbnail, and
     * titleShare is trimmed when sent.
     */
    public void setShareHtml(String url, String imageShare, String titleShare, String detailShare) {
        mShareUrl = url;
        mShareImgUrl = imageShare;
        mShareTitle = titleShare;
        mShareDetail = detailShare;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                this.dismiss();
                break;
            case R.id.ll_wechat_friend:
                share(ShareConstant.SHARE_TYPE_WX_SESSION);
                break;
            case R.id.ll_timeline:
                share(ShareConstant.SHARE_TYPE_WX_TIMELINE);
                break;
            default:

                break;
        }
    }

    private void bindView() {
        mLlTimeline = (LinearLayout) findViewById(R.id.ll_timeline);
        mLlWechatFriend = (LinearLayout) findViewById(R.id.ll_wechat_friend);
        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
    }

    private void initView() {
        setHeight(0.3f);
    }

    private void setListener() {
        mLlTimeline.setOnClickListener(this);
        mLlWechatFriend.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
    }

    /**
     * Sizes the window from the screen. With a 1080x2000 window and percent = 0.3, height is 600,
     * width 1080 and y is 1400.
     */
    private void setHeight(float percent) {
        int windowWidth = DeviceUtil.getWindowWidth(getContext());
        int windowHeight = DeviceUtil.getWindowHeight(getContext());
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        // Zero padding and a transparent background let the content fill the computed width
        // without the default window frame.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        attr.height = (int) (windowHeight * percent);
        attr.width = windowWidth;
        attr.y = windowHeight - attr.height;
        getWindow().setAttributes(attr);
    }

    private void share(final int type) {

        // Dismissing first means the dialog is gone whether or not the later share succeeds.
        this.dismiss();
        switch (mShareContent) {
            case SHARE_CONTENT_BITMAP:
                // Shares whatever bitmap was last set through setShareBitmap.
                ShareUtil.shareImage(getContext(), type, mBitmap, null);
                break;
            case SHARE_CONTENT_URL:
                ToastUtil.showLoadingToast(getContext());
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                // Uses the helper's socket factory and hostname verifier for this client, which is
                // built fresh on each share.
                builder.sslSocketFactory(HttpsHelper.getFixedSocketFactory()).
                        hostnameVerifier(HttpsHelper.getFixedHostnameVerifier());
                Request request = new Request.Builder().url(mShareImgUrl).build();
                Call call = builder.build().newCall(request);
                // enqueue runs the request off the main thread and calls back on an OkHttp worker
                // thread, so both callbacks run there.
                call.enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {

                        InputStream inputStream = response.body().byteStream();
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                        ToastUtil.dismiss();
                        // If the body does not decode to an image or the image URL is empty, only
                        // the loading toast is dismissed and nothing is shared.
                        if (bitmap != null && !TextUtils.isEmpty(mShareImgUrl)) {

                            Logger.i(TAG, "shareDialog -> download image succeed");
                            Logger.e(TAG,mShareTitle.trim());
                            ShareUtil.shareHTML(getContext(), type, mShareUrl, mShareTitle.trim(), mShareDetail, bitmap, null);
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A network failure only logs and clears the loading toast; nothing is
                        // shared.
                        Logger.e(TAG, e);
                        ToastUtil.dismiss();
                    }
                });
                break;
            default:

                break;
        }

    }


}
