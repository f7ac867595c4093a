/*
 * Hosts four pages (home, trip, message and user-profile fragments) in a pager switched by a
 * bottom radio group; each fragment reports to this activity through OnFragmentEventListener. A
 * radio check sets the pager item, and a page selection re-checks the radio and sets the status
 * bar color, so both stay in step. The first two tabs are open to everyone. The message and
 * profile tabs send a user who was not logged in at creation to the login screen.
 */
package com.pingan.bbdrive;

import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.jpush.android.api.JPushInterface;

import com.pingan.bbdrive.homepage.HomePageMainFragment;
import com.pingan.bbdrive.message.MessageMainFragment;
import com.pingan.bbdrive.trip.TripFragment;
import com.pingan.bbdrive.userprofile.UserProfileMainFragment;
import com.pingan.bbdrive.utils.PreferenceHelper;
import com.pingan.bbdrive.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class MainActivity1 extends BaseActivity implements RadioGroup.OnCheckedChangeListener, OnFragmentEventListener {

    private RadioGroup mRgOptions;
    private RadioButton mRbDriver;
    private RadioButton mRbDiscover;
    private RadioButton mRbMessage;
    private RadioButton mRbUserProfile;
    private CustomViewPager mVpContent;

    private List<Fragment> mContents = new ArrayList<>();
    private HomePageMainFragment mDriverFragment = new HomePageMainFragment();
    private TripFragment mTripFragment = new TripFragment();
    private MessageMainFragment mMessageFragment = new MessageMainFragment();
    private UserProfileMainFragment mUserProfileFragment = new UserProfileMainFragment();

    private boolean mIsLogin = false;
    private int mLastCheckRbId = R.id.rb_driver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        bindView();
        initView();
        setListener();
        // Read before any user tap, so the gate in onCheckedChanged sees it; nothing later in this
        // class refreshes it.
        mIsLogin = PreferenceHelper.isLogin();

    }

    @Override

    protected void onStart() {
        super.onStart();

    }

    protected void bindView() {
        mRgOptions = findView(R.id.rg_options);
        mRbDriver = findView(R.id.rb_driver);
        mRbDiscover = findView(R.id.rb_discover);
        mRbMessage = findView(R.id.rb_message);
        mRbUserProfile = findView(R.id.rb_user_profile);
        mVpContent = findView(R.id.vp_content);
    }

    protected void initView() {
        // activity_main is shared with the three-tab MainActivity, where the message tab stays hidden.
        mRbMessage.setVisibility(View.VISIBLE);
        mContents.add(mDriverFragment);
        mContents.add(mTripFragment);
        mContents.add(mMessageFragment);
        mContents.add(mUserProfileFragment);
        // Positions 0 to 3 follow this list order. rbResources, onCheckedChanged and
        // setStatusBarColor all depend on the message page being index 2 and the profile page
        // index 3.
        mVpContent.setAdapter(new MainPagerAdapter(getSupportFragmentManager(), mContents));
        mVpContent.setCurrentItem(0);
        // With no offscreen limit set, the pager keeps only neighbouring pages, so a page two away
        // may be destroyed and rebuilt when revisited.
        mVpContent.setPagingEnabled(false);
    }

    protected void setListener() {
        mDriverFragment.setOnEventListener(this);
        mTripFragment.setOnEventListener(this);
        mMessageFragment.setOnEventListener(this);
        mUserProfileFragment.setOnEventListener(this);
        mRgOptions.setOnCheckedChangeListener(this);
        // Maps pager position to radio id, so its order must match mContents.
        final int[] rbResources = {R.id.rb_driver, R.id.rb_discover, R.id.rb_message, R.id.rb_user_profile};
        mVpContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setStatusBarColor(position);
                mRgOptions.check(rbResources[position]);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Stops parent views from intercepting this pager's touches; returning false leaves the
        // event to the pager itself.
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
        // Only the message and profile tabs need login. A rejected check restores the last
        // accepted tab, which re-enters this method and passes the gate, and then the login screen
        // opens.
        if (viewId != R.id.rb_driver && viewId != R.id.rb_discover && !mIsLogin) {
            mRgOptions.check(mLastCheckRbId);
            startActivity(LoginActivity.class);
            return;
        }
        mLastCheckRbId = viewId;
        switch (viewId) {
            case R.id.rb_driver:
                mVpContent.setCurrentItem(0, false);
                break;
            case R.id.rb_discover:
                mVpContent.setCurrentItem(1, false);
                break;

            // The switch goes by id, not position, so profile maps to 3 and message to 2 despite
            // their case order.
            case R.id.rb_user_profile:
                mVpContent.setCurrentItem(3, false);
                break;
                case R.id.rb_message:
                    mVpContent.setCurrentItem(2, false);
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

    private void setStatusBarColor(int itemIndex) {
        if (Build.VERSION.SDK_INT >= 23) {
            switch (itemIndex) {
                case 0:
                case 1:
                    getWindow().setStatusBarColor(getColors(R.color.color_ff9600));
                    break;
                case 2:
                    // Only the message page gets a white status bar; pages 0 and 1 share one color
                    // and page 3 has another.
                    getWindow().setStatusBarColor(getColors(R.color.color_ffffff));
                    break;
                case 3:
                    getWindow().setStatusBarColor(getColors(R.color.color_FF8345));
                    break;
                default:
                    break;
            }
        }
    }

}
