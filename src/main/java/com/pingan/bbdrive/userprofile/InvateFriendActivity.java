/*
 * Shows the friend-invitation screen: it fills in an HTML-formatted reward text, wires two share
 * buttons and a rules header, and builds the share link from stored preferences. onCreate runs
 * bindView, initView and setListener in that order, because the later two use the views the first
 * one looks up. Both share buttons pass the same title, description and icon to
 * ShareUtil.shareHTML and differ only in the scene number. Each share tap calls getUrl again, so
 * the link uses the preference values current at that moment. Tapping the rules header toggles a
 * collapsible description and then scrolls to the bottom.
 */
package com.pingan.bbdrive.userprofile;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pingan.bbdrive.BaseActivity;
import com.pingan.bbdrive.R;
import com.pingan.bbdrive.http.HttpConfig;
import com.pingan.bbdrive.utils.Logger;
import com.pingan.bbdrive.utils.PreferenceHelper;
import com.pingan.bbdrive.utils.share.ShareUtil;

/**
 * 邀请好友
 */
public class InvateFriendActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTv_invate_reward_to_me,mTv_wechat_invate,mTv_frd_cycle_invate,mTv_rules,mTv_rules_des;
    /**
     * Whether the rules description is shown. It starts false, so the first tap on the rules
     * header expands it.
     */
    private boolean mOpen = false;
    private ScrollView mSv_invate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invate_friend);

        bindView();
        initView();
        setListener();
    }

    private void bindView() {
        mTv_invate_reward_to_me = findView(R.id.tv_invate_reward_to_me);
        mTv_wechat_invate = findView(R.id.tv_wechat_invate);
        mTv_frd_cycle_invate = findView(R.id.tv_frd_cycle_invate);
        mTv_rules = findView(R.id.tv_rules);
        mTv_rules_des = findView(R.id.tv_rules_des);
        mSv_invate = findView(R.id.sv_invate);
    }

    private void initView() {
        setBarTitle(R.string.friend_invite);
        // The string resource holds HTML markup, so Html.fromHtml turns it into styled text
        // instead of showing the tags.
        mTv_invate_reward_to_me.setText(Html.fromHtml(getString(R.string.invate_reward_des2)));
    }

    private void setListener() {
        setBarLeftListener();
        mTv_rules.setOnClickListener(this);
        mTv_wechat_invate.setOnClickListener(this);
        mTv_frd_cycle_invate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_wechat_invate:
                String ws_title = getString(R.string.share_invate_win_gift_title);
                String ws_des = getString(R.string.share_invate_win_gift_des);
                // The share icon is decoded again on every tap, and the chat and moments branches
                // build identical content.
                Bitmap ws_bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_wx_share);
                // scene 0: WeChat chat
                ShareUtil.shareHTML(mContext, 0, getUrl(), ws_title, ws_des, ws_bitmap, null);
                break;
            case R.id.tv_frd_cycle_invate:
                String fc_title = getString(R.string.share_invate_win_gift_title);
                String fc_des = getString(R.string.share_invate_win_gift_des);
                Bitmap fc_bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_wx_share);
                // scene 1: WeChat moments
                ShareUtil.shareHTML(mContext, 1, getUrl(), fc_title, fc_des, fc_bitmap, null);
                break;
            case R.id.tv_rules:
                setUI();
                break;
        }
    }

    private void setUI() {
        // Flipping the flag first lets one method handle both directions, because the
        // description's visibility and the right-hand arrow icon both follow the new value.
        mOpen = !mOpen;
        mTv_rules_des.setVisibility(mOpen? View.VISIBLE : View.GONE);
        if (mOpen) {
            Drawable drawable = this.getResources().getDrawable(R.mipmap.btn_invate_arrow_up);
            mTv_rules.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        } else{
            Drawable drawable = this.getResources().getDrawable(R.mipmap.btn_invate_arrow_down);
            mTv_rules.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }
        // The scroll is posted rather than called directly, so it runs after this click has been
        // handled and the newly shown description can count toward the scroll range. Scrolling to
        // FOCUS_DOWN also happens when the description collapses.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mSv_invate.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    /**
     * Builds the share page link from three stored preference values, appended in this order,
     * nickname and album URL URL-encoded. Example: APPID "123", NICKNAME "Tom J", ALBUM_URL
     * "a.png" gives "...share_join.html?appsId=123&nicknames=Tom%20J&albumurl=a.png".
     */
    public String getUrl(){
        final String basePath = HttpConfig.URL_H5_BASE + "share_page/share_join/share_join.html?";
        final String pathAPP = "appsId=";
        final String pathNAME = "nicknames=";
        final String pathALBUM = "albumurl=";
        String APPID = PreferenceHelper.get("APPID");
        String NICKNAME = PreferenceHelper.get("NICKNAME");
        String ALBUM_URL = PreferenceHelper.get("ALBUM_URL");
        // APPID is appended as stored, unlike the two encoded values, so any reserved characters
        // in it reach the query string unchanged.
        String url = basePath + pathAPP + APPID + "&" + pathNAME + Uri.encode(NICKNAME) + "&" + pathALBUM + Uri.encode(ALBUM_URL);
        // The full link, including the nickname, is logged at error level on every share.
        Logger.e(TAG, "url:" + url);
        return url;
    }

}
