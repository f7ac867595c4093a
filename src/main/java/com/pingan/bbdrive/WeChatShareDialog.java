/*
 * Bottom share sheet offering a WeChat friend, a WeChat timeline and the address book. The
 * constructor fixes the share mode and wires clicks. Callers must supply content through
 * setShareBitmap or setShareHtml before the user taps, because share reads those fields at tap
 * time. Each tap logs an analytics event through PADUtil. The two WeChat taps then hand the
 * content to ShareUtil, and the address-book tap starts ContactActivity instead; the dialog is
 * dismissed in each of these three branches.
 */
package com.pingan.bbdrive;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingan.bbdrive.homepage.ContactActivity;
import com.pingan.bbdrive.utils.DeviceUtil;
import com.pingan.bbdrive.utils.Logger;
import com.pingan.bbdrive.utils.PADUtil;
import com.pingan.bbdrive.utils.share.ShareConstant;
import com.pingan.bbdrive.utils.share.ShareUtil;

public class WeChatShareDialog extends Dialog implements View.OnClickListener{
    private LinearLayout mLlTimeline;
    private LinearLayout mLlWechatFriend;
    private LinearLayout mLlAdressBook;
    private Activity mContext;
    private TextView mTvCancel;
    private Bitmap mBitmap;
    private String mShareUrl;
    private String mShareTitle;
    private String mShareDetail;
    private Bitmap mShareImg;

    /**
     * Chooses which fields share reads; a value other than the two constants below makes share
     * dismiss without sending anything.
     */
    private int mShareContent;
    public static final int SHARE_CONTENT_BITMAP = 0;
    public static final int SHARE_CONTENT_URL = 1;
    private static final String TAG = "WeChatShareDialog";


    /**
     * bindView must run before setListener, which calls setOnClickListener on the views it finds.
     */
    public WeChatShareDialog(Activity context,int shareContent) {
        super(context, R.style.RoundDialog);
        mContext = context;
        setContentView(R.layout.dialog_invate_friend);
        mShareContent = shareContent;
        bindView();
        initView();
        setListener();
    }

    /**
     * Used only when the dialog was built with SHARE_CONTENT_BITMAP.
     */
    public void  setShareBitmap(Bitmap bitmap){
        mBitmap = bitmap;
    }

    /**
     * Used only in SHARE_CONTENT_URL mode; the title must be non-null when an image is given,
     * since share trims it.
     */
    public void setShareHtml(String url,Bitmap imageShare,
                              String titleShare,
                              String detailShare){
        this.mShareUrl = url;
        this.mShareImg = imageShare;
        this.mShareTitle = titleShare;
        this.mShareDetail = detailShare;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_wechat_friend:
                PADUtil.onEvent(mContext,"详情页","点击\"微信好友\"按钮");

                // 0: WeChat session
                share(ShareConstant.SHARE_TYPE_WX_SESSION);
                break;
            case R.id.ll_timeline:
                PADUtil.onEvent(mContext,"详情页","点击\"朋友圈\"按钮");
                // 1: WeChat timeline
                share(ShareConstant.SHARE_TYPE_WX_TIMELINE);
                break;
            case R.id.ll_adress_book:
                PADUtil.onEvent(mContext,"详情页","点击\"通讯录\"按钮");
                // The dialog context wraps the Activity passed to the constructor, so the contact
                // screen starts on that Activity's task.
                Intent it = new Intent(getContext(),ContactActivity.class);
                getContext().startActivity(it);
                dismiss();
                break;
        }

    }

    private void bindView() {
        mLlTimeline = (LinearLayout) findViewById(R.id.ll_timeline);
        mLlWechatFriend = (LinearLayout) findViewById(R.id.ll_wechat_friend);
        mLlAdressBook = (LinearLayout) findViewById(R.id.ll_adress_book);
    }

    private void initView() {


        // The sheet takes a quarter of the screen height and the full width.
        setHeight(0.25f);
    }

    private void setListener() {
        mLlTimeline.setOnClickListener(this);
        mLlWechatFriend.setOnClickListener(this);
        mLlAdressBook.setOnClickListener(this);



    }

    /**
     * Example: for a 1080×1920 window and 0.25, the height becomes 480, the width 1080 and the y
     * offset 1920 − 480 = 1440.
     */
    private void setHeight(float percent) {
        int w = DeviceUtil.getWindowWidth(getContext());
        int h = DeviceUtil.getWindowHeight(getContext());
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        /**
         * 移除 dialog 默认的 padding
         */
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        // A transparent window background lets the layout's own background define the visible
        // shape.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        lp.height = (int) (h * percent);
        lp.width = w;
        lp.y = h - lp.height;
        getWindow().setAttributes(lp);
    }

    private void share( int shareTarget) {
        // The dialog is dismissed before sharing, so it is gone whether or not ShareUtil succeeds.
        dismiss();
        switch(mShareContent){
            case SHARE_CONTENT_BITMAP:
                ShareUtil.shareImage(getContext(), shareTarget, mBitmap, null);
                break;
            case SHARE_CONTENT_URL:
                // In URL mode nothing is shared when no image was supplied; the dialog simply
                // closes.
                if(mShareImg != null){
                    Logger.e(TAG,mShareTitle.trim());
                    ShareUtil.shareHTML(getContext(), shareTarget, mShareUrl, mShareTitle.trim(), mShareDetail, mShareImg, null);


                }
                break;
        }
    }
}
