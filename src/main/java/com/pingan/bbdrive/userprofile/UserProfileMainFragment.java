/*
 * Builds the user's own profile summary screen and opens a detail screen for each tapped entry.
 * onCreateView inflates the layout and runs bindView, initView and setListener in that order.
 * Eleven views then report clicks to onClick. Each onResume for a logged-in user fetches the
 * profile data; a success caches a few fields in preferences and passes the response to initUI,
 * which fills the views and keeps the response in mUserInfo. The head-image click forwards that
 * kept response to the user information screen.
 */
package com.pingan.bbdrive.userprofile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingan.bbdrive.BaseFragment;
import com.pingan.bbdrive.R;
import com.pingan.bbdrive.http.AppCallback;
import com.pingan.bbdrive.http.RetrofitHelper;
import com.pingan.bbdrive.http.UserProfileService;
import com.pingan.bbdrive.http.response.MyDataResponse;
import com.pingan.bbdrive.http.response.UserInfoResponse;
import com.pingan.bbdrive.message.MsgListActivity;
import com.pingan.bbdrive.utils.NumberUtil;
import com.pingan.bbdrive.utils.PADUtil;
import com.pingan.bbdrive.utils.PreferenceHelper;
import com.pingan.bbdrive.utils.ToastUtil;

import retrofit2.Call;

public class UserProfileMainFragment extends BaseFragment implements View.OnClickListener {

    /**
     * 从我的主fragment中打开用户个人信息页面时用来携带数据
     */
    public static final String BUNDLE_KEY_USER_INFO = "BUNDLE_KEY_USER_INFO";

    //头部
    private ImageView mIvHead;                  //头像
    private TextView mTvUserName;               //用户昵称
    private ImageView mIvHasMsg;                //是否有未读消息
    private TextView  mTvMypoint;               //我的积分
    private TextView  mTvMyRedPacket;           //我的红包
    private ImageView mIvGrade;                 //等级
    private TextView  mTvExeValue;              //经验值
    private LinearLayout mLlMyOrder;            //我的订单
    private TextView  mTvWallet;                //钱包
    private LinearLayout mLlCoupon;             //优惠券
    private TextView  mTvCouponCount;           //优惠券数量
    private TextView  mTvPingAnCoins;           //平安宝
    private LinearLayout mLlMyExe;              //我的经验
    private LinearLayout mLlCar;                //我的车
    private LinearLayout mLlGuide;              //行车指南
    private LinearLayout mLl_invate;            //邀请有礼
    private LinearLayout mLlAbout;              //关于行车宝
    private ImageView    mIvGdDriverBg;           //优秀车主背景
    private ImageView    mIvGdDriverFg;           //优秀车主前景


    private UserProfileService mUserProfileService;

    /**
     * Last successful profile response, written only by initUI; it stays null until the first
     * request succeeds.
     */
    private MyDataResponse mUserInfo;

    /**
     * The service is created once per fragment instance, so every onRequest call reuses it.
     */
    public UserProfileMainFragment() {
        mUserProfileService = RetrofitHelper.createReq(UserProfileService.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.mRootView = inflater.inflate(R.layout.fragment_user_profile_main, container, false);
        // setListener attaches listeners to the fields bindView fills, so running it first would
        // hit null fields.
        bindView();
        initView();
        setListener();
        return mRootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // With no loaded data the click is only logged and no screen opens.
            case R.id.iv_head:
                PADUtil.onEvent(getActivity(),"我的","点击\"头像&昵称\"按钮");
                Bundle bundle = new Bundle();
                if (mUserInfo != null) {
                    // An age without "后" is replaced, e.g. "25" becomes "90后" while "80后" is kept.
                    // The change is written into mUserInfo itself, so it lasts until the next
                    // response replaces the object.
                    if(!mUserInfo.age.contains("后"))
                       mUserInfo.age="90后";
                    bundle.putSerializable(BUNDLE_KEY_USER_INFO, mUserInfo);
                    startActivity(UserInformationActivity.class, bundle);
                }
                break;
            // Every other case opens one screen and logs an analytics event under the "我的"
            // category with the button's label.
            case R.id.iv_is_has_msg:
                startActivity(MsgListActivity.class);
                PADUtil.onEvent(getActivity(),"我的","点击\"消息\"按钮");
                break;
            case R.id.tv_my_point:
                startActivity(PingAnCoinsDetailActivity.class);
                PADUtil.onEvent(getActivity(),"我的","点击\"安全宝”按钮");
                break;
            case R.id.tv_my_redpacket:
                startActivity(BonusActivity.class);
                PADUtil.onEvent(getActivity(),"我的","点击\"奖励金\"按钮");
                break;
            case R.id.ll_my_exe:
                startActivity(MyGradeActivity.class);
                PADUtil.onEvent(getActivity(),"我的","点击\"经验值\"按钮");
                break;
            case R.id.ll_coupon:
                startActivity(CouponActivity.class);
                PADUtil.onEvent(getActivity(),"我的","点击\"奖励券”按钮");
                break;
            case R.id.ll_my_order:
                startActivity(MyInsuranceOrderActivity.class);
                PADUtil.onEvent(getActivity(),"我的","点击\"我的订单”按钮");
                break;
            case R.id.ll_my_car:
                startActivity(CarsActivity.class);
                PADUtil.onEvent(getActivity(),"我的","点击\"我的爱车”按钮");
                break;
            case R.id.ll_guide:
                startActivity(HelpActivity.class);
                PADUtil.onEvent(getActivity(),"我的","点击\"行车指南”按钮");
                break;
            case R.id.ll_invate:
               startActivity(InvateFriendActivity.class);
                PADUtil.onEvent(getActivity(),"我的","点击\"邀请有礼”按钮");
                break ;
            // ll_my_setting is the view held in mLlAbout.
            case R.id.ll_my_setting:
                startActivity(SettingActivity.class);
                PADUtil.onEvent(getActivity(),"我的","点击\"关于”按钮");
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The data is reloaded on every resume, so values changed on a child screen show up again
        // on return; a logged-out user keeps whatever the views already show.
        if (PreferenceHelper.isLogin()) {
            onRequest();
        }
    }

    /**
     * Each field's type must match the view type in fragment_user_profile_main, or a
     * ClassCastException is thrown here.
     */
    protected void bindView() {
        mLlGuide = findView(R.id.ll_guide);
        mTvMypoint = findView(R.id.tv_my_point);
        mLlAbout = findView(R.id.ll_my_setting);
        mTvMyRedPacket = findView(R.id.tv_my_redpacket);
        mLlCar = findView(R.id.ll_my_car);
        mLl_invate = findView(R.id.ll_invate);
        mLlCoupon = findView(R.id.ll_coupon);
        mLlMyExe = findView(R.id.ll_my_exe);
        mLlMyOrder = findView(R.id.ll_my_order);
        mIvHead = findView(R.id.iv_head);
        mTvUserName = findView(R.id.tv_user_name);
        mIvHasMsg = findView(R.id.iv_is_has_msg);
        mTvExeValue = findView(R.id.tv_exe_value);
        mTvWallet = findView(R.id.tv_wallet);
        mTvPingAnCoins = findView(R.id.ping_an_coins);
        mTvCouponCount = findView(R.id.tv_coupon_count);
        mIvGrade = findView(R.id.iv_grade);
        mIvGdDriverBg = findView(R.id.iv_good_driver_bg);
        mIvGdDriverFg = findView(R.id.iv_good_driver_fg);
    }

    protected void initView() {
    }

    @Override
    protected void onRequest() {
        // The loading toast shown here is dismissed in both callbacks, so it never stays up after
        // the call ends.
        ToastUtil.showLoadingToast(getContext());
        // The stored APPID preference is the only argument sent with the request.
        String appsId= PreferenceHelper.get("APPID");
        Call<MyDataResponse> call = mUserProfileService.getMyData(appsId);
        call.enqueue(new AppCallback<MyDataResponse>() {
            @Override
            public void onSuccess(MyDataResponse response) {
                // The nickname, album URL and level are cached in preferences before the views are
                // updated.
                PreferenceHelper.put("NICKNAME",response.nicknames);
                PreferenceHelper.put("ALBUM_URL",response.albumurl);
                PreferenceHelper.put("LEVEL",response.level);
                PreferenceHelper.put("LEVEL_DESCRIPTION",response.level);
                initUI(response);
                ToastUtil.dismiss();
            }

            @Override
            public void onFailure(Throwable e, String msg) {
                // On failure the error message goes to checkRepeatLogin, and the views and
                // mUserInfo keep their previous values.
                checkRepeatLogin(msg);
                ToastUtil.dismiss();
            }
        });
    }

    private void initUserInfo(UserInfoResponse response) {

    }

    /**
     * Stores the response for the head-click path, then copies each value into its view.
     */
    private void initUI(MyDataResponse response) {
        mUserInfo = response;
        load(mIvHead, response.albumurl);
        mTvUserName.setText(response.nicknames);
        // Only an unread count of exactly 0 shows the plain bell; any other value shows the marked
        // bell.
        mIvHasMsg.setImageResource(response.unreadMessage == 0 ? R.mipmap.ic_bell_nor : R.mipmap.ic_bell_had);
        // Appending "" turns the numeric values into text, so setText receives a string and not a
        // resource id.
        mTvExeValue.setText(response.experience + "");
        mTvWallet.setText(NumberUtil.keepTwoDecimal(response.wallet) + "");
        mTvPingAnCoins.setText(NumberUtil.keepTwoDecimal(response.pinganpacket) + "");
        mTvCouponCount.setText(response.couponCount + "");
        // Levels "1" to "4" choose the bronze, silver, gold or diamond badge; any other value
        // leaves the badge image unchanged.
        switch (response.level) {
            case "1":
                mIvGrade.setImageResource(R.mipmap.ic_mine_bronze);
                break;
            case "2":
                mIvGrade.setImageResource(R.mipmap.ic_mine_silver);
                break;
            case "3":
                mIvGrade.setImageResource(R.mipmap.ic_mine_gold);
                break;
            case "4":
                mIvGrade.setImageResource(R.mipmap.ic_mine_diamond);
                break;
            default:
                break;
        }
        // Only the exact string "N" hides both good-driver images, and any other value, null
        // included, shows them. INVISIBLE keeps the space they take in the layout.
        if ("N".equals(response.isGoodDriver)) {
            mIvGdDriverBg.setVisibility(View.INVISIBLE);
            mIvGdDriverFg.setVisibility(View.INVISIBLE);
        } else {
            mIvGdDriverBg.setVisibility(View.VISIBLE);
            mIvGdDriverFg.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Each id registered here has a matching case in onClick; a view added here without a case
     * would ignore clicks.
     */
    private void setListener() {
        mIvHead.setOnClickListener(this);
        mLlGuide.setOnClickListener(this);
        mTvMypoint.setOnClickListener(this);
        mLlAbout.setOnClickListener(this);
        mTvMyRedPacket.setOnClickListener(this);
        mLlCar.setOnClickListener(this);
        mLl_invate.setOnClickListener(this);
        mLlMyExe.setOnClickListener(this);
        mLlCoupon.setOnClickListener(this);
        mIvHasMsg.setOnClickListener(this);
        mLlMyOrder.setOnClickListener(this);
    }
}
