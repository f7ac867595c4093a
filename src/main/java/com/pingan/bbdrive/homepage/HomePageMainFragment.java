/*
 * Runs the app's home screen. On each resume while logged in, it fetches the driver summary and
 * fills the score, income, last-trip and message widgets. When the account has a car, it checks
 * the stored car numbers against a city rule before fetching traffic violations for the card. Taps
 * go through one click handler that sends logged-out users to login and otherwise opens detail
 * screens. The violation button repeats the rule check, then opens either the violation list or an
 * explanation screen chosen by the result. The car record from the driver response is kept in
 * mBean and read by every later rule and violation request, so those paths rely on the driver
 * summary having loaded first.
 */
package com.pingan.bbdrive.homepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pingan.bbdrive.BaseFragment;
import com.pingan.bbdrive.LoginActivity;
import com.pingan.bbdrive.R;
import com.pingan.bbdrive.http.AppCallback;
import com.pingan.bbdrive.http.DriverService;
import com.pingan.bbdrive.http.HttpConfig;
import com.pingan.bbdrive.http.RetrofitHelper;
import com.pingan.bbdrive.http.response.BenefitResponse;
import com.pingan.bbdrive.http.response.DriverInfoResponse;
import com.pingan.bbdrive.http.response.TrafficViolationResponse;
import com.pingan.bbdrive.http.response.TrafficViolationRuleResponse;
import com.pingan.bbdrive.http.response.UserCarInfoResponse;
import com.pingan.bbdrive.message.MsgListActivity;
import com.pingan.bbdrive.userprofile.InvateFriendActivity;
import com.pingan.bbdrive.userprofile.NoViolationActivity;
import com.pingan.bbdrive.userprofile.PingAnCoinsDetailActivity;
import com.pingan.bbdrive.userprofile.TrafficViolationActivity;
import com.pingan.bbdrive.utils.Logger;
import com.pingan.bbdrive.utils.NumberUtil;
import com.pingan.bbdrive.utils.PADUtil;
import com.pingan.bbdrive.utils.PreferenceHelper;
import com.pingan.bbdrive.utils.ToastUtil;
import com.pingan.bbdrive.view.ScoreCircleView;
import com.squareup.picasso.Picasso;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import retrofit2.Call;

/**
 * The fragment is its own click listener: setListener registers it on every tappable card, and
 * onClick dispatches on the view id after a login check.
 */
public class HomePageMainFragment extends BaseFragment implements View.OnClickListener {

    private TextView mTvScoreValue, mTvMileValue, mTvDriverTime;
    private TextView mTvJoinGoodDriver, mTvComputeInsurance, mTvBuyInsurance, mTvTodayIncome;
    private LinearLayout mLlJoinGoodDriver, mLlOrderBuyInsurance, mLlMyPoint;
    private RelativeLayout mRlHaveGift;
    private RelativeLayout mRlChart;
    private RelativeLayout mRlTrip;
    private ScoreCircleView mRvDriverScore;
    private ImageView mIvIsHasMsg;

    public static final String BUNDLE_KEY_TRAFFIC_VIOLATION_INFO_BEAN = "BUNDLE_KEY_TRAFFIC_VIOLATION_INFO_BEAN";

    /**
     * Its value equals the preference key that onRequest and saveField use for the last trip
     * score, so the same string names both the bundle key and the stored preference.
     */
    public static final String BUNDLE_KEY_LAST_TRIP_SCORE = "LAST_TRIP_SCORE";
    private ArrayList<Integer> mLocalImages = new ArrayList<>();
    /**
     * Filled nowhere in the shown code; the banner builds its own image list inside bindView
     * instead of using these lists.
     */
    private List<BenefitResponse.BenefitItem> mNewsItems = new ArrayList<>();
    public static final String BUNDLE_KEY_BENEFIT_DETAIL = "BUNDLE_KEY_BENEFIT_DETAIL";

    private RelativeLayout mRlCheckViolation;//查违章Button
    private TextView mTvCarno;//车牌号 显示
    private ImageView mIvCheckViolation;

    private TextView mTvAddCar;
    private static final int REQUEST_CODE_QRCODE = 100;
    private ImageView mIvInvate;

    /**
     * Both services are built the same way. The driver summary goes through the first; the
     * city-rule and violation queries go through the second.
     */
    private DriverService mDriverService = RetrofitHelper.createReq(DriverService.class);
    private DriverService mCarService = RetrofitHelper.createReq(DriverService.class);
    private String mCarno = "";

    private UserCarInfoResponse.CarBean mCarBean;
    private boolean isCarInfoErr = false;
    private UserCarInfoResponse.CarBean mBean;

    private TextView mTvIllegalTimes, mTvPenalty, mTvTotalPoints, mTvEmpty;
    /**
     * Static, so it is shared by every instance of this fragment and outlives any one of them;
     * checkTraffic overwrites it with each non-null violation result.
     */
    private static TrafficViolationResponse.TrafficViolationInfo info = new TrafficViolationResponse.TrafficViolationInfo();


    /**
     * bindView must run before initView and setListener, because both read the view fields that
     * bindView assigns from the inflated root.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_homepage_main, container, false);
        bindView();
        initView();
        setListener();
        return mRootView;
    }

    /**
     * Refreshes on every resume rather than only on creation, so values changed on other screens
     * (score, messages, car) appear when the user comes back. A logged-out user sees the last-set
     * or layout-default values.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (PreferenceHelper.isLogin()) {
            onRequest();
        }
        Logger.e(TAG, "onResume:" + "onRequest()");
    }

    /**
     * Chains up to three requests: driver summary, then city rule, then violation info through
     * checkTraffic. Each later request starts only from the success callback of the one before it.
     */
    @Override
    protected void onRequest() {
        // An empty or missing APPID sends no request and shows no loading toast, leaving the
        // widgets unchanged.
        final String appsId = PreferenceHelper.get("APPID");
        if (!TextUtils.isEmpty(appsId)) {
            ToastUtil.showLoadingToast(getContext());
            Call<DriverInfoResponse> driverInfoCall = mDriverService.getDriverInfo(appsId);
            driverInfoCall.enqueue(new AppCallback<DriverInfoResponse>() {

                @Override
                public void onSuccess(DriverInfoResponse response) {
                    ToastUtil.dismiss();
                    mTvScoreValue.setText(NumberUtil.keepTwoDecimal(response.totalpoint) + "");
                    mTvTodayIncome.setText(NumberUtil.keepTwoDecimal(response.todayIncome) + "");
                    // Reads lastTrip directly, so a response without a last trip would fail here
                    // before the car section runs.
                    mTvMileValue.setText(NumberUtil.keepTwoDecimal(response.lastTrip.totalMileage) + getResources().getString(R.string.mile_units));
                    // driveTime is in seconds. Subtracting the raw zone offset cancels the shift
                    // that format applies, so the text reads as a duration. Example: 3725 s
                    // becomes 3,725,000 ms and formats as 01:02:05. Durations of 24 hours or more
                    // wrap, because HH shows only the hour of the day.
                    SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
                    //HH:mm:ss为24小时 hh:mm:ss为12小时
                    String hms = formatter.format(response.lastTrip.driveTime * 1000L - TimeZone.getDefault().getRawOffset());
                    mTvDriverTime.setText(hms + "");
                    // The previous score is read before saveField runs, because saveField compares
                    // against it and then overwrites the stored value.
                    String score = PreferenceHelper.get("LAST_TRIP_SCORE");
                    saveField(response, score);
                    // Only the exact string "0" shows the normal bell; any other value, including
                    // null, shows the unread icon.
                    mIvIsHasMsg.setImageResource("0".equals(response.unreadMessage) ? R.mipmap.ic_bell_nor : R.mipmap.ic_bell_had);
                    // Only the exact string "Y" counts as having a car. Any other value hides the
                    // violation card and shows the add-car entry, and mBean is then left at
                    // whatever it held before.
                    if ("Y".equals(response.hasCar)) {
                        mCarno = response.carInfo.carno;
                        mTvAddCar.setVisibility(View.GONE);
                        mRlCheckViolation.setVisibility(View.VISIBLE);
                        mTvCarno.setText(response.carInfo.carno + "");
                        mCarBean = response.carInfo;

                        // This loading toast is dismissed by checkTraffic's callbacks, or below when
                        // no query is sent.
                        ToastUtil.showLoadingToast(getContext());
                        final String appsId = PreferenceHelper.get("APPID");
                        mBean = response.carInfo;
                        Logger.e(TAG, "CarBean:" + mBean);
                        // The city rule is looked up by plate number. It decides which of the
                        // stored engine and frame numbers must have an exact length before a
                        // violation query is worth sending.
                        Call<TrafficViolationRuleResponse> callCarRule = mCarService.getCityRule(mBean.carno);
                        callCarRule.enqueue(new AppCallback<TrafficViolationRuleResponse>() {
                            @Override
                            public void onSuccess(TrafficViolationRuleResponse trafficViolationRuleResponse) {
                                // Decision tree: the violation query is sent unless a controlled
                                // number has the wrong length. Example: if engine control is on
                                // with cityRule.engineno = 6 and the stored engine number is
                                // "12345" (length 5), the card shows the input-error text and no
                                // query goes out. In this first branch, frame control is checked
                                // without asking hasFrameNo first.
                                if (trafficViolationRuleResponse.cityRule.hasEngineNo()) {//有引擎号
                                    if (!trafficViolationRuleResponse.cityRule.hasEngineNoControl()) {//不管控引擎号
                                        if (trafficViolationRuleResponse.cityRule.hasFrameNoControl()) {//车架号管控
                                            if (trafficViolationRuleResponse.cityRule.frameno == mBean.frameno.length()) {
                                                checkTraffic(appsId);
                                            } else {
                                                ToastUtil.dismiss();
                                                mTvIllegalTimes.setVisibility(View.INVISIBLE);
                                                mTvPenalty.setVisibility(View.INVISIBLE);
                                                mTvTotalPoints.setVisibility(View.INVISIBLE);
                                                mTvEmpty.setVisibility(View.VISIBLE);
                                                mTvEmpty.setText("您车辆信息录入有误，请重新核对！");
                                            }
                                        } else {
                                            checkTraffic(appsId);
                                        }
                                    } else {//管控引擎号
                                        // Compares the rule's required count with the stored
                                        // string's length. A mismatch stops here, before the frame
                                        // number is considered.
                                        if (trafficViolationRuleResponse.cityRule.engineno == mBean.engineno.length()) {
                                            if (trafficViolationRuleResponse.cityRule.hasFrameNo()) {//车架号生效中
                                                if (trafficViolationRuleResponse.cityRule.hasFrameNoControl()) {//车架号管控
                                                    if (trafficViolationRuleResponse.cityRule.frameno == mBean.frameno.length()) {
                                                        checkTraffic(appsId);
                                                    } else {
                                                        ToastUtil.dismiss();
                                                        mTvIllegalTimes.setVisibility(View.INVISIBLE);
                                                        mTvPenalty.setVisibility(View.INVISIBLE);
                                                        mTvTotalPoints.setVisibility(View.INVISIBLE);
                                                        mTvEmpty.setVisibility(View.VISIBLE);
                                                        mTvEmpty.setText("您车辆信息录入有误，请重新核对！");
                                                    }
                                                } else {
                                                    checkTraffic(appsId);
                                                }
                                            } else {
                                                checkTraffic(appsId);
                                            }
                                        } else {
                                            ToastUtil.dismiss();
                                            mTvIllegalTimes.setVisibility(View.INVISIBLE);
                                            mTvPenalty.setVisibility(View.INVISIBLE);
                                            mTvTotalPoints.setVisibility(View.INVISIBLE);
                                            mTvEmpty.setVisibility(View.VISIBLE);
                                            mTvEmpty.setText("您车辆信息录入有误，请重新核对！");
                                        }
                                    }
                                } else {//没有引擎号
                                    // Without an engine-number requirement, only the frame number
                                    // can block the query, and only when the rule both has it and
                                    // controls it.
                                    if (trafficViolationRuleResponse.cityRule.hasFrameNo()) {//车架号生效中
                                        if (trafficViolationRuleResponse.cityRule.hasFrameNoControl()) {//车架号管控
                                            if (trafficViolationRuleResponse.cityRule.frameno == mBean.frameno.length()) {
                                                checkTraffic(appsId);
                                            } else {
                                                ToastUtil.dismiss();
                                                mTvIllegalTimes.setVisibility(View.INVISIBLE);
                                                mTvPenalty.setVisibility(View.INVISIBLE);
                                                mTvTotalPoints.setVisibility(View.INVISIBLE);
                                                mTvEmpty.setVisibility(View.VISIBLE);
                                                mTvEmpty.setText("您车辆信息录入有误，请重新核对！");
                                            }
                                        } else {
                                            checkTraffic(appsId);
                                        }
                                    } else {
                                        checkTraffic(appsId);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Throwable throwable, String statusCode) {
                                // Runs the base class's check on the status code first, then
                                // clears the loading toast; the violation card keeps whatever it
                                // showed before.
                                checkRepeatLogin(statusCode);
                                ToastUtil.dismiss();
                            }
                        });
                    } else {
                        mTvAddCar.setVisibility(View.VISIBLE);
                        mRlCheckViolation.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(Throwable throwable, String statusCode) {
                    checkRepeatLogin(statusCode);
                    ToastUtil.dismiss();
                }
            });
        }
    }

    /**
     * Sends the violation query for the car in mBean and writes the result onto the home card as
     * counts, fine total and points, or as a message in mTvEmpty. Each field is prefixed with ""
     * so a null value is sent as the text "null" rather than as a missing parameter.
     */
    private void checkTraffic(final String appsId) {
        Call<TrafficViolationResponse> call = mCarService.getTrafficViolationInfo(appsId, "" + mBean.carno, "" + mBean.frameno, "" + mBean.engineno, "" + mBean.cartype, "" + mBean.brandcar);
        call.enqueue(new AppCallback<TrafficViolationResponse>() {
            @Override
            public void onSuccess(TrafficViolationResponse trafficViolationResponse) {
                ToastUtil.dismiss();
                // A response without an info object dismisses the toast and leaves the card as it
                // was; info keeps the earlier result.
                if (trafficViolationResponse.TrafficViolationInfo == null) {
                    return;
                }
                info = trafficViolationResponse.TrafficViolationInfo;
                if (info.isNormal()) {//查询成功
                    // When the query succeeds with code "399", the card shows the server message
                    // in place of the three counters.
                    if ("399".equals(info.code)) {//查询成功没有录入信息
                        mTvIllegalTimes.setVisibility(View.INVISIBLE);
                        mTvPenalty.setVisibility(View.INVISIBLE);
                        mTvTotalPoints.setVisibility(View.INVISIBLE);
                        mTvEmpty.setVisibility(View.VISIBLE);
                        mTvEmpty.setText(info.getResponseMessage() + "");
                    } else {
                        mTvEmpty.setVisibility(View.INVISIBLE);
                        mTvIllegalTimes.setVisibility(View.VISIBLE);
                        mTvPenalty.setVisibility(View.VISIBLE);
                        mTvTotalPoints.setVisibility(View.VISIBLE);
                        // Sums points and fines over all listed violations. Example: entries with
                        // points "3","6" and capital "200","100" show 次数 2, 罚金 300, 扣分 9. Each
                        // value must parse as an int; an empty list shows zeros.
                        int total = 0, penalty = 0;
                        for (TrafficViolationResponse.TrafficViolationBean t : info.listIllegal) {
                            total += Integer.parseInt(t.points);
                            penalty += Integer.parseInt(t.capital);
                        }

                        mTvIllegalTimes.setText("次数 " + info.listIllegal.size());
                        mTvPenalty.setText("罚金 " + penalty);
                        mTvTotalPoints.setText("扣分 " + total);
                    }
                } else {//查询失败
                    mTvIllegalTimes.setVisibility(View.INVISIBLE);
                    mTvPenalty.setVisibility(View.INVISIBLE);
                    mTvTotalPoints.setVisibility(View.INVISIBLE);
                    mTvEmpty.setVisibility(View.VISIBLE);
                    mTvEmpty.setText(info.getResponseMessage() + "");
                }
            }


            // A failure without a usable body replaces the counters with a fixed network-error
            // message after the repeat-login check.
            @Override
            public void onFailure(Throwable throwable, String statusCode) {
                checkRepeatLogin(statusCode);
                ToastUtil.dismiss();
                mTvIllegalTimes.setVisibility(View.INVISIBLE);
                mTvPenalty.setVisibility(View.INVISIBLE);
                mTvTotalPoints.setVisibility(View.INVISIBLE);
                mTvEmpty.setVisibility(View.VISIBLE);
                mTvEmpty.setText("网络异常，请稍后查询");
            }

            // A failure that carries a response body has already been shown on the card by the
            // hook above.
            @Override
            public void onFailure(TrafficViolationResponse trafficViolationResponse) {
                ToastUtil.dismiss();
            }
        });
    }

    /**
     * Shows the last trip's driving score on the dial and remembers it in preferences. The
     * comparison is on the score's string form, so the first and changed cases call
     * setWorking(true) and store the new value, while an unchanged score only sets progress.
     * Example: stored "80" with a new score of 85 goes to the last branch and stores "85". The
     * score is truncated to int for the dial only.
     */
    private void saveField(DriverInfoResponse response, String score) {
        if (TextUtils.isEmpty(score)) {
            mRvDriverScore.setWorking(true);
            mRvDriverScore.setProgress((int) (response.lastTrip.drivingScore));
            PreferenceHelper.put("LAST_TRIP_SCORE", response.lastTrip.drivingScore + "");
            Logger.e(TAG, "score=" + score);
        } else if (score.equals(response.lastTrip.drivingScore + "")) {
            mRvDriverScore.setProgress((int) (response.lastTrip.drivingScore));
            Logger.e(TAG, "score=" + score);
        } else {
            mRvDriverScore.setWorking(true);
            mRvDriverScore.setProgress((int) (response.lastTrip.drivingScore));
            PreferenceHelper.put("LAST_TRIP_SCORE", response.lastTrip.drivingScore + "");
            Logger.e(TAG, "score=" + score);
        }
    }


    /**
     * Any tap while logged out opens login instead of the tapped target, so no case below needs
     * its own login check.
     */
    @Override
    public void onClick(View view) {
        if (!PreferenceHelper.isLogin()) {
            startActivity(LoginActivity.class);
        } else {
            switch (view.getId()) {
                case R.id.ll_my_point:
                    startActivity(PingAnCoinsDetailActivity.class);
                    PADUtil.onEvent(getActivity(), "首页", "点击"+"\"总收益\""+"卡片");
                    break;
                case R.id.ll_join_good_driver:
                    startActivity(AddGoodDriverActivity.class);
                    PADUtil.onEvent(getActivity(), "首页", "点击"+"\"加入好司机\""+"卡片");
                    break;
                case R.id.iv_is_has_msg:
                    PADUtil.onEvent(getActivity(), "首页", "点击"+"\"消息\""+"按钮");
                    startActivity(MsgListActivity.class);
                    break;
                case R.id.rl_iv_have_gift:
                    startActivity(InvateFriendActivity.class);
                    PADUtil.onEvent(getActivity(), "首页", "点击"+"\"邀请有礼\""+"按钮");
                    break;
                case R.id.ll_order_buy_insurance:
                    startActivity(OrderInsuranceActivity.class);
                    break;
                //最近行程统计
                case R.id.rl_trip:
                    startActivity(LastTripActivity.class);
                    PADUtil.onEvent(getActivity(), "首页", "点击"+"\"最近行程\""+"卡片");
                    break;
                case R.id.tv_add_car:
                    startActivity(com.pingan.bbdrive.userprofile.AddCarActivity.class);
                    PADUtil.onEvent(getActivity(), "首页", "点击"+"\"加入好司机\""+"卡片");
                    break;
                // The violation card is only visible after a driver summary with a car has set
                // mBean, which this case reads for the rule query. Unlike the home-card path, this
                // rule request shows no loading toast and does nothing beyond the login check on
                // failure.
                case R.id.rl_check_car:
                    PADUtil.onEvent(getActivity(), "首页", "点击"+"\"查违章\""+"按钮");
                    Call<TrafficViolationRuleResponse> callCarRule = mCarService.getCityRule(mBean.carno);
                    callCarRule.enqueue(new AppCallback<TrafficViolationRuleResponse>() {
                        @Override
                        public void onSuccess(TrafficViolationRuleResponse trafficViolationRuleResponse) {
                            // Same kind of length checks as in onRequest, except that a failure
                            // opens NoViolationActivity with type "1" and the car record instead
                            // of writing an error onto the card. A pass calls checkCar. Here frame
                            // control is only checked when hasFrameNo is true.
                            if (trafficViolationRuleResponse.cityRule.hasEngineNo()) {//有引擎号
                                if (!trafficViolationRuleResponse.cityRule.hasEngineNoControl()) {//不管控引擎号
                                    if (trafficViolationRuleResponse.cityRule.hasFrameNo()) {//车架号生效中
                                        if (trafficViolationRuleResponse.cityRule.hasFrameNoControl()) {//车架号管控
                                            if (trafficViolationRuleResponse.cityRule.frameno == mBean.frameno.length()) {
                                                checkCar();
                                            } else {
                                                Bundle bundle = new Bundle();
                                                bundle.putSerializable("BUNDLE_KEY_CAR_INFO", mBean);
                                                bundle.putString("type", "1");
                                                HomePageMainFragment.this.startActivity(NoViolationActivity.class, bundle);

                                            }
                                        } else {
                                            checkCar();
                                        }
                                    } else {
                                        checkCar();
                                    }
                                } else {//管控引擎号
                                    if (trafficViolationRuleResponse.cityRule.engineno == mBean.engineno.length()) {
                                        if (trafficViolationRuleResponse.cityRule.hasFrameNo()) {//车架号生效中
                                            if (trafficViolationRuleResponse.cityRule.hasFrameNoControl()) {//车架号管控
                                                if (trafficViolationRuleResponse.cityRule.frameno == mBean.frameno.length()) {
                                                    checkCar();
                                                } else {
                                                    Bundle bundle = new Bundle();
                                                    bundle.putSerializable("BUNDLE_KEY_CAR_INFO", mBean);
                                                    bundle.putString("type", "1");
                                                    HomePageMainFragment.this.startActivity(NoViolationActivity.class, bundle);
                                                }
                                            } else {
                                                checkCar();
                                            }
                                        } else {
                                            checkCar();
                                        }
                                    } else {
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("BUNDLE_KEY_CAR_INFO", mBean);
                                        bundle.putString("type", "1");
                                        HomePageMainFragment.this.startActivity(NoViolationActivity.class, bundle);
                                    }
                                }
                            } else {//没有引擎号
                                if (trafficViolationRuleResponse.cityRule.hasFrameNo()) {//车架号生效中
                                    if (trafficViolationRuleResponse.cityRule.hasFrameNoControl()) {//车架号管控
                                        if (trafficViolationRuleResponse.cityRule.frameno == mBean.frameno.length()) {
                                            checkCar();
                                        } else {
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("BUNDLE_KEY_CAR_INFO", mBean);
                                            bundle.putString("type", "1");
                                            HomePageMainFragment.this.startActivity(NoViolationActivity.class, bundle);
                                        }
                                    } else {
                                        checkCar();
                                    }
                                } else {
                                    checkCar();
                                }

                            }
                        }

                        // A failed rule lookup only runs the repeat-login check; the user stays on
                        // the home screen with no message from this handler.
                        @Override
                        public void onFailure(Throwable throwable, String statusCode) {
                            checkRepeatLogin(statusCode);

                        }
                    });
                    break;
                case R.id.iv_invate:
                    startActivity(InvateFriendActivity.class);
                    break;
            }
        }

    }

    /**
     * Opens a detail screen from the violation result. A normal result goes to
     * TrafficViolationActivity with the info and plate. Otherwise NoViolationActivity opens with
     * the car record and type "1" for wrong car info, "2" when isSupportCheck is true, and "3" for
     * anything else.
     */
    private void checkCar() {
        ToastUtil.showLoadingToast(getContext());
        final String appsId = PreferenceHelper.get("APPID");
        Logger.e(TAG, "CarBean:" + mBean);
        Call<TrafficViolationResponse> call = mCarService.getTrafficViolationInfo(appsId, "" + mBean.carno, "" + mBean.frameno, "" + mBean.engineno, "" + mBean.cartype, "" + mBean.brandcar);
        // The loading toast shown above is dismissed in each of the three callbacks below.
        call.enqueue(new AppCallback<TrafficViolationResponse>() {

            @Override
            public void onSuccess(TrafficViolationResponse trafficViolationResponse) {
                ToastUtil.dismiss();
                // A null info object dismisses the toast and opens nothing, so the tap appears to
                // do nothing.
                if (trafficViolationResponse.TrafficViolationInfo != null) {
                    Logger.e(TAG, "TrafficViolationInfo.isNormal()=" + trafficViolationResponse.TrafficViolationInfo.isNormal());
                    if (trafficViolationResponse.TrafficViolationInfo.isNormal()) {//查询成功
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("BUNDLE_KEY_TRAFFIC_VIOLATION", trafficViolationResponse.TrafficViolationInfo);
                        bundle.putSerializable("BUNDLE_KEY_CAR_NO", mBean.carno);
                        startActivity(TrafficViolationActivity.class, bundle);
                    } else if (trafficViolationResponse.TrafficViolationInfo.isCarInfoWrong()) {//车辆信息错误定义
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("BUNDLE_KEY_CAR_INFO", mBean);
                        bundle.putString("type", "1");
                        HomePageMainFragment.this.startActivity(NoViolationActivity.class, bundle);
                    } else if (trafficViolationResponse.TrafficViolationInfo.isSupportCheck()) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("BUNDLE_KEY_CAR_INFO", mBean);
                        bundle.putString("type", "2");
                        HomePageMainFragment.this.startActivity(NoViolationActivity.class, bundle);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("BUNDLE_KEY_CAR_INFO", mBean);
                        bundle.putString("type", "3");
                        HomePageMainFragment.this.startActivity(NoViolationActivity.class, bundle);
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable, String statusCode) {
                ToastUtil.dismiss();
                checkRepeatLogin(statusCode);
                // A failure without a body ("-1") opens the network-error screen.
                if (HttpConfig.CODE_RETROFIT_FAIL.equals(statusCode)) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("BUNDLE_KEY_CAR_INFO", mBean);
                    bundle.putString("type", "3");
                    HomePageMainFragment.this.startActivity(NoViolationActivity.class, bundle);
                }
            }

            // A failure that still carries a response body is routed exactly like a success, so a
            // body marked as failed can still open the violation list when its info reports
            // isNormal.
            @Override
            public void onFailure(TrafficViolationResponse trafficViolationResponse) {
                ToastUtil.dismiss();
                if (trafficViolationResponse.TrafficViolationInfo != null) {
                    Logger.e(TAG, "TrafficViolationInfo.isNormal()=" + trafficViolationResponse.TrafficViolationInfo.isNormal());
                    if (trafficViolationResponse.TrafficViolationInfo.isNormal()) {//查询成功
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("BUNDLE_KEY_TRAFFIC_VIOLATION", trafficViolationResponse.TrafficViolationInfo);
                        bundle.putSerializable("BUNDLE_KEY_CAR_NO", mBean.carno);
                        startActivity(TrafficViolationActivity.class, bundle);
                    } else if (trafficViolationResponse.TrafficViolationInfo.isCarInfoWrong()) {//车辆信息错误定义
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("BUNDLE_KEY_CAR_INFO", mBean);
                        bundle.putString("type", "1");
                        HomePageMainFragment.this.startActivity(NoViolationActivity.class, bundle);
                    } else if (trafficViolationResponse.TrafficViolationInfo.isSupportCheck()) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("BUNDLE_KEY_CAR_INFO", mBean);
                        bundle.putString("type", "2");
                        HomePageMainFragment.this.startActivity(NoViolationActivity.class, bundle);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("BUNDLE_KEY_CAR_INFO", mBean);
                        bundle.putString("type", "3");
                        HomePageMainFragment.this.startActivity(NoViolationActivity.class, bundle);
                    }
                }
            }
        });
    }


    /**
     * Looks up every widget once from mRootView and sets up the banner. The other lifecycle steps
     * read these fields, so this must run right after inflation.
     */
    public void bindView() {
        mLlJoinGoodDriver = findView(R.id.ll_join_good_driver);
        mRlHaveGift = findView(R.id.rl_iv_have_gift);
        mRlTrip = findView(R.id.rl_trip);
        mLlOrderBuyInsurance = findView(R.id.ll_order_buy_insurance);
        mRlChart = findView(R.id.rl_chart);
        mLlMyPoint = findView(R.id.ll_my_point);
        mTvScoreValue = findView(R.id.tv_score_value);
        mTvMileValue = findView(R.id.tv_mile_value);
        mTvDriverTime = findView(R.id.tv_driver_time);
        mRvDriverScore = findView(R.id.cv_dish);
        mTvJoinGoodDriver = findView(R.id.tv_join_good_driver);
        mTvComputeInsurance = findView(R.id.tv_compute_insurance);
        mTvBuyInsurance = findView(R.id.tv_buy_insurance);
        mTvTodayIncome = findView(R.id.tv_today_income);
        mIvIsHasMsg = findView(R.id.iv_is_has_msg);
        mTvCarno = findView(R.id.tv_carno);
        mTvIllegalTimes = findView(R.id.tv_illegal_times);
        mTvTotalPoints = findView(R.id.tv_deduct_points);
        mTvPenalty = findView(R.id.tv_penalty);
        mRlCheckViolation = findView(R.id.rl_check_car);
        mIvCheckViolation = findView(R.id.iv_check_violation);
        mTvAddCar = findView(R.id.tv_add_car);
        mTvEmpty = findView(R.id.tv_empty);
        mIvInvate = findView(R.id.iv_invate);
        Banner banner = findView(R.id.banner);

        // The banner order here fixes the click mapping below: position 0 is the first image and
        // position 1 the second. Adding or reordering images needs a matching change in
        // OnBannerClick.
        Integer[] imgIds = new Integer[]{
                R.mipmap.ic_banner2, R.mipmap.ic_banner4
        };
        List<Integer> imgs = new ArrayList<>();
        Collections.addAll(imgs, imgIds);

        banner.setImages(imgs);
        banner.isAutoPlay(true);
        // Rotates every 3000 ms while auto-play is on; setup finishes before start() is called.
        banner.setDelayTime(3000);
        banner.setIndicatorGravity(6);
        // The banner hands back each list entry as an Object, and the loader casts it to a
        // drawable resource id, so only Integer entries may be put in the image list.
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                Picasso.with(context).load((Integer) path).into(imageView);
            }
        });
        banner.start();
        // The listener is set after start(); it reads the position at click time, so the order of
        // these two calls does not affect which screen opens.
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                if (!PreferenceHelper.isLogin()) {
                    HomePageMainFragment.this.startActivity(LoginActivity.class);
                } else {
                    // Only positions 0 and 1 are handled; a banner with more images would ignore
                    // clicks on the rest.
                    switch (position) {
                        case 0:
                            HomePageMainFragment.this.startActivity(AddGoodDriverActivity.class);
                            PADUtil.onEvent(getActivity(), "首页", "点击"+"\"加入好司机\""+"banner");
                            break;
                        case 1:
                            HomePageMainFragment.this.startActivity(OrderInsuranceActivity.class);
                            PADUtil.onEvent(getActivity(), "首页", "点击"+"\"预约购保\""+"banner");
                            break;
                    }
                }
            }
        });
    }

    /**
     * The three description strings hold HTML markup, which Html.fromHtml turns into styled text.
     */
    public void initView() {
        mTvJoinGoodDriver.setText(Html.fromHtml(getString(R.string.add_good_driver_des)));
        mTvComputeInsurance.setText(Html.fromHtml(getString(R.string.compute_insurance_des)));
        mTvBuyInsurance.setText(Html.fromHtml(getString(R.string.good_driver_buy_insurance_des)));
    }

    /**
     * mRlChart is registered here but has no case in onClick, so a logged-in tap on it does
     * nothing, while a logged-out tap still opens login.
     */
    public void setListener() {
        mRlChart.setOnClickListener(this);
        mLlJoinGoodDriver.setOnClickListener(this);
        mRlTrip.setOnClickListener(this);
        mRlHaveGift.setOnClickListener(this);
        mLlOrderBuyInsurance.setOnClickListener(this);
        mLlMyPoint.setOnClickListener(this);
        mTvAddCar.setOnClickListener(this);
        mIvIsHasMsg.setOnClickListener(this);
        mRlCheckViolation.setOnClickListener(this);
        mIvInvate.setOnClickListener(this);
    }

    /**
     * Only passes the result to the base class; no request code is handled by this fragment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
