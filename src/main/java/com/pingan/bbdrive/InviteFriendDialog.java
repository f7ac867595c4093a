/*
 * A share dialog that sits at the bottom of the screen and offers three targets: a WeChat chat,
 * the WeChat timeline, or the contact list. The constructor inflates the layout, sizes the window
 * to a quarter of the screen height and sends every option's click to onClick. The caller picks
 * the content kind (bitmap or URL) at construction. It must supply the matching data through
 * setShareBitmap or setShareHtml before a WeChat option is tapped, because share reads those
 * fields then. Each WeChat tap logs an analytics event, dismisses the dialog and passes the data
 * to ShareUtil; the contacts option opens ContactActivity instead.
 */
package com.pingan.bbdrive;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.pingan.bbdrive.homepage.ContactActivity;
import com.pingan.bbdrive.utils.DeviceUtil;
import com.pingan.bbdrive.utils.Logger;
import com.pingan.bbdrive.utils.PADUtil;
import com.pingan.bbdrive.utils.share.ShareConstant;
import com.pingan.bbdrive.utils.share.ShareUtil;

public class InviteFriendDialog extends Dialog implements View.OnClickListener {

    private static final String TAG = "InviteFriendDialog";
    /**
     * Values for the constructor's type argument; share switches on them, and any other value
     * makes the WeChat options close the dialog without sharing anything.
     */
    public static final int SHARE_CONTENT_BITMAP = 0;
    public static final int SHARE_CONTENT_URL = 1;
    private Activity mContext;
    private LinearLayout mLlTimeline;
    private LinearLayout mLlWechatFriend;
    private LinearLayout mLlAdressBook;
    /**
     * Image sent in bitmap mode; it is separate from mShareImg, which is the thumbnail used for
     * URL shares.
     */
    private Bitmap mBitmap;
    private String mShareUrl;
    private String mShareTitle;
    private Bitmap mShareImg;
    private String mShareDetail;
    /**
     * Content kind, fixed at construction to SHARE_CONTENT_BITMAP or SHARE_CONTENT_URL.
     */
    private int mShareContent;

    public InviteFriendDialog(Activity context, int type) {
        super(context, R.style.RoundDialog);
        this.mContext = context;
        setContentView(R.layout.dialog_invate_friend);
        mShareContent = type;
        bindView();
        initView();
        setListener();
    }

    public void setShareBitmap(Bitmap bitmap){
        mBitmap = bitmap;
    }

    public void setShareHtml(String url,Bitmap image,String title,String detail){
        mShareUrl = url;
        mShareImg = image;
        mShareTitle = title;
        mShareDetail = detail;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:// 取消
                InviteFriendDialog.this.dismiss();
                break;
            case R.id.ll_wechat_friend:
                PADUtil.onEvent(mContext,"详情页","点击\"微信好友\"按钮");
                // 0：微信好友
                share(ShareConstant.SHARE_TYPE_WX_SESSION);
                break;
            case R.id.ll_timeline:
                PADUtil.onEvent(mContext,"详情页","点击\"朋友圈\"按钮");
                // Timeline shares use the detail text as the title. This overwrites mShareTitle
                // for the rest of the dialog's life, so a later chat share from the same dialog
                // also sends the detail.
                mShareTitle = mShareDetail;
                // 1：朋友圈
                share(ShareConstant.SHARE_TYPE_WX_TIMELINE);
                break;
            case R.id.ll_adress_book:
                PADUtil.onEvent(mContext,"详情页","点击\"联系人\"按钮");
                // Starts ContactActivity from the dialog's context, then dismisses; no share is
                // made on this path.
                Intent it = new Intent(this.getContext(), ContactActivity.class);
                this.getContext().startActivity(it);
                this.dismiss();
                break;
            default:
                break;
        }

    }

    private void bindView() {
        mLlTimeline = (LinearLayout) findViewById(R.id.ll_timeline);
        mLlWechatFriend = (LinearLayout) findViewById(R.id.ll_wechat_friend);
        mLlAdressBook = (LinearLayout) findViewById(R.id.ll_adress_book);
    }

    private void initView() {
        // A quarter of the window height; for example, a 1920-pixel-tall window gives a dialog 480
        // pixels high.
        setHeight(0.25F);

    }

    private void setListener() {
        mLlTimeline.setOnClickListener(this);
        mLlWechatFriend.setOnClickListener(this);
        mLlAdressBook.setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    private void setHeight(float percent) {

        int swidth = DeviceUtil.getWindowWidth(this.getContext());
        int sheight = DeviceUtil.getWindowHeight(this.getContext());
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        // Zero decor padding and a transparent background let the layout fill the full computed
        // width.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // 高度设置为屏幕高度的 percent 倍，并贴在屏幕底部
        wl.height = (int) (sheight * percent);
        wl.width = swidth;
        // With a height of 1920 and a percent of 0.25, the height becomes 480 and y becomes 1440.
        wl.y = sheight - wl.height;
        getWindow().setAttributes(wl);
    }

    private void share(int shareType){
        // Dismissing first means the dialog closes even when nothing is shared, such as in URL
        // mode with no image set.
        dismiss();
        switch (mShareContent){
            case SHARE_CONTENT_BITMAP:
                ShareUtil.shareImage(getContext(), shareType, mBitmap, null);
                break;
            case SHARE_CONTENT_URL:
                // A URL share is skipped when no thumbnail was set; mShareTitle must be non-null
                // here because it is trimmed.
                if (mShareImg != null) {
                    Logger.e(TAG,mShareTitle.trim());
                    ShareUtil.shareHTML(getContext(), shareType,mShareUrl, mShareTitle.trim(), mShareDetail,
                            mShareImg, null);
                }
                break;
        }

    }
}
