/*
 * Shows the settings screen and routes taps on its five clickable rows through one onClick switch
 * keyed by view id. onCreate must call bindView before initView and setListener, because both read
 * the fields that bindView fills. Confirmation dialogs guard the two destructive actions: clearing
 * the cache empties the app cache directory and refreshes the size label through setCacheSize,
 * while logging out clears shared preferences and restarts the app. The rating row first tries to
 * open a store app and opens a web page in its place when that launch throws.
 */
package com.pingan.bbdrive.userprofile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pingan.bbdrive.BaseActivity;
import com.pingan.bbdrive.BaseApplication;
import com.pingan.bbdrive.R;
import com.pingan.bbdrive.utils.DataCleanManager;
import com.pingan.bbdrive.utils.PADUtil;
import com.pingan.bbdrive.utils.PreferenceHelper;
import com.pingan.bbdrive.utils.ToastUtil;

/**
 * 设置界面
 */

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    //退出登录
    private TextView mTvLogout;
    //合作电话
    private TextView mTvPhoneNums;
    //缓存大小
    private TextView mTvCacheSize;

    //合作电话
    private RelativeLayout mRlCooperation;
    //清理缓存
    private RelativeLayout mRlClearCache;
    //意见反馈
    private LinearLayout mLlFeedbackUs;
    //给我们五星
    private LinearLayout mLlGiveMeFive;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userprofile_setting);
        PADUtil.onEvent(this, "我的", "进入\"关于\"页面");
        bindView();
        initView();
        onRequest();
        setListener();
    }

    @Override
    protected void onRequest() {

    }

    @Override
    public void onClick(View v) {
        PreferenceHelper.get("APPID");
        switch (v.getId()) {
            case R.id.rl_cooperation : //合作电话
                PADUtil.onEvent(this, "我的", "点击\"保险合作\"按钮");
                // The number dialed is whatever the phone label currently shows; ACTION_DIAL opens
                // the dialer prefilled with it and places no call by itself.
                String phoneNumber = mTvPhoneNums.getText().toString();
                Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
                startActivity(dialIntent);
                break;
            case R.id.ll_feedback_us : //意见反馈
                PADUtil.onEvent(this, "我的", "点击\"意见反馈\"按钮");
                startActivity(FeedbackActivity.class);
                break;
            case R.id.ll_give_me_five : //给我们五星评价
                PADUtil.onEvent(this, "我的", "点击\"鼓励一下\"按钮");
                // The first argument selects the store app's package and the second names the app
                // whose details page is requested.
                openApplicationMarket("com.tencent.android.qqdownloader", "com.pingan.bbdrive");
                break;
            case R.id.rl_clear_cache : //清理缓存
                PADUtil.onEvent(this, "我的", "点击\"清理缓存\"按钮");
                // A new dialog is built on every tap, and its cancel callback does nothing.
                SelectReminderDialog dialogClear = new SelectReminderDialog(mContext);
                dialogClear.setmTvContext(getString(R.string.is_clear_cache));
                dialogClear.setOnSelectedListener(new SelectReminderDialog.OnSelectedListener() {
                    @Override
                    public void onSelected() { //确认清理
                        // Only the directory returned by getCacheDir is emptied, and setCacheSize
                        // then measures it again so the label reflects the deletion.
                        DataCleanManager.deleteDir(mContext.getCacheDir());
                        ToastUtil.showShortToast(SettingActivity.this, "清理成功");
                        setCacheSize();
                        return;
                    }

                    @Override
                    public void onCancel() { //取消清理
                        return;
                    }
                });
                dialogClear.show();
                break;
            case R.id.tv_logout : //退出登录
                PADUtil.onEvent(this, "我的", "点击\"退出登录\"按钮");
                // Both the confirm and the cancel choice of the logout dialog record their own
                // analytics event.
                SelectReminderDialog dialog = new SelectReminderDialog(mContext);
                dialog.setmTvContext(getString(R.string.logout_hint));
                dialog.setOnSelectedListener(new SelectReminderDialog.OnSelectedListener() {
                    @Override
                    public void onSelected() { //确认退出
                        PADUtil.onEvent(SettingActivity.this, "我的", "点击\"确认退出\"按钮");
                        // Preferences are cleared before restartApp is called, so the restart
                        // happens only after the stored values are gone.
                        DataCleanManager.cleanSharedPreference(SettingActivity.this);
                        BaseApplication.restartApp();
                        return;
                    }

                    @Override
                    public void onCancel() { //取消退出
                        PADUtil.onEvent(SettingActivity.this, "我的", "点击\"取消退出\"按钮");
                        return;
                    }
                });
                    dialog.show();
                break;
        }
    }

    /**
     * 跳转到指定应用商店
     * @param packageName (应用商店包名 , 需要跳转应用包名)
     */
    private void openApplicationMarket(String marketPkg, String packageName){
        // setPackage pins the intent to the given market app; if no activity can handle it,
        // startActivity throws ActivityNotFoundException, and the catch opens a web page for this
        // app in the browser instead.
        try{
            String str = "market://details?id="+ packageName;
            Intent localIntent = new Intent("android.intent.action.VIEW");
            localIntent.setData(Uri.parse(str));
            localIntent.setPackage(marketPkg);
            startActivity(localIntent);
        } catch (Exception e){
            e.printStackTrace();
            String url = "http://a.app.qq.com/o/simple.jsp?pkgname=com.pingan.bbdrive";
            openLinkBySystem(url);
        }
    }

    /**
     * 启用手机内的浏览器打开网页
     * @param url
     */
    private void openLinkBySystem(String url){
        // No package is set, so the system picks whichever installed app handles the URL.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    private void bindView() {
        mTvLogout = findView(R.id.tv_logout);
        mRlCooperation = findView(R.id.rl_cooperation);
        mRlClearCache = findView(R.id.rl_clear_cache);
        mTvPhoneNums = findView(R.id.tv_tel_nums);
        mTvCacheSize = findView(R.id.tv_cache_size);
        mLlFeedbackUs = findView(R.id.ll_feedback_us);
        mLlGiveMeFive = findView(R.id.ll_give_me_five);
    }

    private void initView() {
        // The cache size is measured synchronously here, on the thread running onCreate.
        setBarTitle(R.string.about);
        setCacheSize();
    }

    /**
     * 显示当前缓存大小
     */
    private void setCacheSize() {
        // If measuring throws, the stack trace is printed and the label receives null in place of
        // a size.
        String cacheSize = null;
        try {
            cacheSize = DataCleanManager.getCacheSize(mContext.getCacheDir());
        } catch (Exception e) {
            e.printStackTrace();
        }
        mTvCacheSize.setText(cacheSize);
    }

    private void setListener() {
        // All five rows share this activity as their listener, and onClick tells them apart by
        // view id.
        setBarLeftListener();
        mLlFeedbackUs.setOnClickListener(this);
        mLlGiveMeFive.setOnClickListener(this);
        mTvLogout.setOnClickListener(this);
        mRlCooperation.setOnClickListener(this);
        mRlClearCache.setOnClickListener(this);
    }
}
