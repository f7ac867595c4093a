/*
 * Hosts the app's three main pages in a pager driven by a bottom radio group, and checks stored
 * version data to offer an app update. A radio check moves the pager, and a page selection
 * re-checks the radio and recolors the status bar, so the two stay in step. Any tab but the first
 * sends a user who was not logged in at creation to the login screen instead. An optional update
 * dialog is raised in onCreate and a forced one in onStart, and both lead to an app-market page.
 * Back sends the user to the home screen rather than closing this activity.
 */
package com.pingan.bbdrive;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.jpush.android.api.JPushInterface;

import com.pingan.bbdrive.homepage.HomePageMainFragment;
import com.pingan.bbdrive.http.CommonService;
import com.pingan.bbdrive.http.RetrofitHelper;
import com.pingan.bbdrive.trip.TripFragment;
import com.pingan.bbdrive.userprofile.CouponActivity;
import com.pingan.bbdrive.userprofile.UserProfileMainFragment;
import com.pingan.bbdrive.utils.AppUtil;
import com.pingan.bbdrive.utils.Logger;
import com.pingan.bbdrive.utils.PADUtil;
import com.pingan.bbdrive.utils.PreferenceHelper;
import com.pingan.bbdrive.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, OnFragmentEventListener {

    private RadioGroup mRgOptions;
    private RadioButton mRbDriver;
    private RadioButton mRbDiscover;
    private RadioButton mRbUserProfile;
    private CustomViewPager mVpContent;

    private List<Fragment> mContents = new ArrayList<>();
    private HomePageMainFragment mDriverFragment = new HomePageMainFragment();
    private TripFragment mTripFragment = new TripFragment();
    private UserProfileMainFragment mUserProfileFragment = new UserProfileMainFragment();
    private CommonService mCommonService = RetrofitHelper.createReq(CommonService.class);

    /**
     * Read once in onCreate from stored preferences; the tab gate in onCheckedChanged relies on
     * this value.
     */
    private boolean mIsLogin = false;
    /**
     * Tab to restore when the login gate rejects a check; starts on the first tab and changes only
     * when a check is accepted.
     */
    private int mLastCheckRbId = R.id.rb_driver;

    private String mForce;//1强制，0非强制
    private String mVersion;
    private String mVersionName;//本地版本
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        bindView();
        initView();
        setListener();
        // The two BaseApplication services are set up here only when the stored login flag is set.
        mIsLogin = PreferenceHelper.isLogin();
        if (mIsLogin) {
            BaseApplication.initQiniu();
            BaseApplication.initJPush();
        }
        // When either version string is null, compareVersion returns 0, so neither update dialog
        // appears.
        mForce = PreferenceHelper.get("VERSION_FORCE");
        mVersion = PreferenceHelper.get("VERSION_NO");
        mVersionName = AppUtil.getVersionName(BaseApplication.getInstance());
        if("0".equals(mForce)) {
            //非强制升级
            if (compareVersion(mVersion,mVersionName) > 0) {
                Logger.i(TAG, "===非强制更新中====");
                UpdateDialog dialog = new UpdateDialog(this);
                dialog.setCancelVisible(true);
                //从sp中获取更新内容并设置,没有则为null
                if (null != PreferenceHelper.get("VERSION_DESCRIPTION")) {
                    dialog.setTvDes(PreferenceHelper.get("VERSION_DESCRIPTION"));
                }
                dialog.setOnSelectedListener(new UpdateDialog.OnSelectedListener() {
                    @Override
                    public void onSelected() {
                        openApplicationMarket("com.tencent.android.qqdownloader", "com.pingan.bbdrive");
                    }
                });
                dialog.show();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This is checked in onStart rather than onCreate, so a fresh forced dialog without a
        // cancel button is raised each time the activity becomes visible again.
        if("1".equals(mForce)) {
            //强制升级
            if (compareVersion(mVersion,mVersionName) > 0) {
                Logger.i(TAG, "===强制更新中====");
                UpdateDialog dialog = new UpdateDialog(this);
                dialog.setCancelVisible(false);
                //从sp中获取更新内容并设置,没有则为null
                if (null != PreferenceHelper.get("VERSION_DESCRIPTION")) {
                    dialog.setTvDes(PreferenceHelper.get("VERSION_DESCRIPTION"));
                }
                dialog.setOnSelectedListener(new UpdateDialog.OnSelectedListener() {
                    @Override
                    public void onSelected() {
                        openApplicationMarket("com.tencent.android.qqdownloader", "com.pingan.bbdrive");
                    }
                });
                dialog.show();
            }
        }
    }

    protected void bindView() {
        mRgOptions = findView(R.id.rg_options);
        mRbDriver = findView(R.id.rb_driver);
        mRbDiscover = findView(R.id.rb_discover);
        mRbUserProfile = findView(R.id.rb_user_profile);
        mVpContent = findView(R.id.vp_content);
    }

    protected void initView() {
        mContents.add(mDriverFragment);
        mContents.add(mTripFragment);
        mContents.add(mUserProfileFragment);
        // Pager positions 0, 1 and 2 follow this list order and must match rbResources in
        // setListener and the indexes used in onCheckedChanged and setStatusBarColor.
        mVpContent.setAdapter(new MainPagerAdapter(getSupportFragmentManager(), mContents));
        mVpContent.setCurrentItem(0);
        mVpContent.setPagingEnabled(false);
        // A limit of 5 is more than the three pages, so every fragment is kept once created rather
        // than destroyed when off screen.
        mVpContent.setOffscreenPageLimit(5);
        // A non-empty AMOUNT extra raises the coupon dialog, whose buttons either open the coupon
        // list or just log the close.
        String amount = getIntent().getStringExtra("AMOUNT");
        Logger.e(TAG,"amount:"+amount);
        if(!TextUtils.isEmpty(amount)) {
            GetCouponDialog dialog = new GetCouponDialog(mContext);
            dialog.setOnSelectedListener(new GetCouponDialog.OnSelectedListener() {
                @Override
                public void onSelected() {
                    startActivity(CouponActivity.class);
                    PADUtil.onEvent(MainActivity.this,"首页","点击弹窗\"查看我的券\"按钮");
                }

                @Override
                public void onCancel() {
                    PADUtil.onEvent(MainActivity.this,"首页","点击弹窗\"关闭\"按钮");
                }
            });
            dialog.show();
        }
        // The registration id is only logged here for diagnostics.
        String result = JPushInterface.getRegistrationID(this);
        Logger.e(TAG,"registrationID:"+result);
        Logger.e(TAG,"VersionName="+AppUtil.getVersionName(BaseApplication.getInstance())+
                ", MODEL="+ Build.MODEL);

    }

    protected void setListener() {
        mDriverFragment.setOnEventListener(this);
        mTripFragment.setOnEventListener(this);
        mUserProfileFragment.setOnEventListener(this);
        mRgOptions.setOnCheckedChangeListener(this);
        // Indexed by pager position, so its order must match mContents.
        final int[] rbResources = {R.id.rb_driver, R.id.rb_discover, R.id.rb_user_profile};
        mVpContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setStatusBarColor(position);
                // Checking the radio re-enters onCheckedChanged, which sets the same pager item
                // again. The login gate there can still revert the check.
                mRgOptions.check(rbResources[position]);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Stops parent views from intercepting this pager's touches; returning false leaves the
        // event to the pager's own handling.
        mVpContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mVpContent.requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int viewId) {
        // Any tab other than the first needs login. A rejected check is undone by re-checking the
        // last accepted tab, which calls this method again with an id that passes the gate. The
        // login screen then opens.
        if (viewId != R.id.rb_driver && !mIsLogin) {
            mRgOptions.check(mLastCheckRbId);
            startActivity(LoginActivity.class);
            return;
        }
        mLastCheckRbId = viewId;
        switch (viewId) {
            case R.id.rb_driver:
                PADUtil.onEvent(this,"首页","进入\"首页\"页面");
                mVpContent.setCurrentItem(0, false);
                break;
            case R.id.rb_discover:
                mVpContent.setCurrentItem(1, false);
                PADUtil.onEvent(this,"02-行车","进入行车页面");
                break;

            case R.id.rb_user_profile:
                mVpContent.setCurrentItem(2, false);
                PADUtil.onEvent(this,"我的","进入我的页面");
                break;
            default:
                break;
        }
    }

    @Override
    public void onEvent(Message message) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JPushInterface.clearAllNotifications(getApplicationContext());
    }

    /**
     * Colors apply only on API 23 and above. Pages 0 and 1 share one color and page 2 has its own.
     */
    private void setStatusBarColor(int itemIndex) {
        if (Build.VERSION.SDK_INT >= 23) {
            switch (itemIndex) {
                case 0:
                case 1:
                    getWindow().setStatusBarColor(getColors(R.color.color_ff9600));
                    break;
                case 2:
                    getWindow().setStatusBarColor(getColors(R.color.color_FF8345));
                    break;
                default:

                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back launches the home screen instead of calling super, so this activity stays in its
        // task rather than finishing.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        //如果设置了 CATEGORY_HOME 这个过滤器，
        //那么匹配这个Intent的组件会被当做应用程序的"主界面"显示到系统的界面。
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
        Logger.save("按返回键进入home");
    }

    /**
     * 打开应用市场
     * @param marketPkg 应用市场包名
     * @param appPkg 应用包名
     */
    private void openApplicationMarket(String marketPkg, String appPkg) {
        // The market URI is aimed at one market package. If no activity there can take it,
        // startActivity throws and the catch falls back to a download web page opened by the
        // system.
        try {
            String str = "market://details?id=" + appPkg;
            Intent localIntent = new Intent(Intent.ACTION_VIEW);
            localIntent.setData(Uri.parse(str));
            localIntent.setPackage(marketPkg);
            startActivity(localIntent);
        } catch (Exception e) {
            e.printStackTrace();
            String url = "http://a.app.qq.com/o/simple.jsp?pkgname=" + "com.pingan.bbdrive";
            openLinkBySystem(url);
        }
    }

    /**
     * 打开链接
     * @param linkUrl 要打开的链接
     */
    private void openLinkBySystem(String linkUrl) {
        // Lets the system choose any app that can view the URL.
        Intent showWebIntent = new Intent(Intent.ACTION_VIEW);
        showWebIntent.setData(android.net.Uri.parse(linkUrl));
        startActivity(showWebIntent);
    }

    /**
     * Compares dotted numeric versions segment by segment and returns 1, -1 or 0; null or
     * identical strings give 0. For example, 1.2.10 vs 1.2.9 gives 1 at the third segment, 1.2 vs
     * 1.2.0 gives 0 because the extra 0 is ignored, and 1.2 vs 1.2.1 gives -1. A non-numeric
     * segment that is reached makes Integer.parseInt throw NumberFormatException.
     */
    public static int compareVersion(String version1, String version2) {
        if (version1 == null || version2 == null) {
            return 0;
        }

        int cv = 0;//比较值
        int vc1 = 0;//检查值
        if (version1.equals(version2)) {
            return 0;
        } else {
            String[] ver1Array = version1.split("\\.");
            String[] ver2Array = version2.split("\\.");
            int minLen = Math.min(ver1Array.length, ver2Array.length);
            int num1 = 0;
            int num2 = 0;
            for (int i = 0; i < minLen; i++) {
                num1 = Integer.parseInt(ver1Array[i]);
                num2 = Integer.parseInt(ver2Array[i]);
                // Only the sign of vc1 is used, so large gaps still map to 1 or -1. The loop
                // leaves vc1 as the first non-zero difference, or 0.
                vc1 = num1 - num2;
                if (vc1 == 0) {
                    //相同则继续比较下一位
                    continue;
                }
                break;
            }
            if (vc1 == 0) {
                //共同部分相同时，看较长版本号多出的各位是否大于 0
                for (int i = minLen; i < ver1Array.length; i++) {
                    if (Integer.parseInt(ver1Array[i]) > 0) {
                        return 1;
                    }
                }
                // Reached only when version1's extra segments are absent or all 0. For example,
                // 1.2 vs 1.2.3 gives -1.
                for (int i = minLen; i < ver2Array.length; i++) {
                    if (Integer.parseInt(ver2Array[i]) > 0) {
                        cv = -1;
                        break;
                    }
                }
            } else {
                //第一个不同的位决定大小
                if (vc1 > 0) {
                    cv = 1;
                } else {
                    cv = -1;
                }
            }
        }
        return cv;

    }

}
