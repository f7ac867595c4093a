/*
 * Lists the user's cars, lets them add or edit one, and runs a traffic-violation lookup for a
 * chosen car. The car list is reloaded in onResume, so returning from AddCarActivity shows fresh
 * data. A lookup is two chained requests: the city rule for the plate is fetched first, and the
 * car's engine and frame number lengths are checked against it. Only if they pass is the violation
 * query sent, and its answer routes to TrafficViolationActivity or to NoViolationActivity with one
 * of three error codes. mCarBeans and mMaxCar are set by the list request and read later by the
 * click handlers and the violation result.
 */
package com.pingan.bbdrive.userprofile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingan.bbdrive.BaseActivity;
import com.pingan.bbdrive.R;
import com.pingan.bbdrive.http.AppCallback;
import com.pingan.bbdrive.http.DriverService;
import com.pingan.bbdrive.http.RetrofitHelper;
import com.pingan.bbdrive.http.response.TrafficViolationResponse;
import com.pingan.bbdrive.http.response.TrafficViolationRuleResponse;
import com.pingan.bbdrive.http.response.UserCarInfoResponse;
import com.pingan.bbdrive.userprofile.adapter.CarAdapter;
import com.pingan.bbdrive.utils.AntiFastClickUtil;
import com.pingan.bbdrive.utils.Logger;
import com.pingan.bbdrive.utils.PADUtil;
import com.pingan.bbdrive.utils.PreferenceHelper;
import com.pingan.bbdrive.utils.ToastUtil;
import com.pingan.bbdrive.view.recyclerview.CommonAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class CarsActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView mRvCars;
    /**
     * Replaced by each list response. The item-click handler indexes this field, so it must stay
     * the list the adapter holds.
     */
    private List<UserCarInfoResponse.CarBean> mCarBeans = new ArrayList<>();
    private CarAdapter mCarAdapter;
    private DriverService mCarService = RetrofitHelper.createReq(DriverService.class);
    private TextView mTvAdd;
    private ImageView mIvAddCar;
    private LinearLayout mLLAddCar;
    /**
     * True only when the last list response held exactly one car. It sets the header add icon's
     * visibility and is passed to TrafficViolationActivity under BUNDLE_KEY_MAX_CAR.
     */
    private boolean mMaxCar;

    /**
     * Bundle key under which NoViolationActivity receives one of the three codes below, always
     * paired with the car under BUNDLE_KEY_CAR_INFO.
     */
    public static final String ERROR_TYPE = "type";
    public static final String CAR_INFO_ERROR = "1";//车辆信息错误
    public static final String CAR_SUPPORT_ERROR = "2";//车辆不支持违章查询
    public static final String CAR_NETWORK_ERROR = "3";//网络错误
    public static final String BUNDLE_KEY_CAR_INFO = "BUNDLE_KEY_CAR_INFO";
    public static final String BUNDLE_KEY_TRAFFIC_VIOLATION = "BUNDLE_KEY_TRAFFIC_VIOLATION";
    public static final String BUNDLE_KEY_CAR_NO = "BUNDLE_KEY_CAR_NO";
    public static final String BUNDLE_KEY_MAX_CAR = "BUNDLE_KEY_MAX_CAR";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_cars);
        PADUtil.onEvent(this, "我的", "进入\"我的爱车\"页面");
        bindView();
        initView();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requesting here rather than in onCreate fetches the list again each time the screen
        // comes to the front, including the first start.
        onRequest();
    }

    @Override
    public void onClick(View v) {
        // The header icon and the empty-state card both open the add screen with no bundle, while
        // a row tap passes the car.
        switch (v.getId()) {
            case R.id.iv_header_right:
                PADUtil.onEvent(this, "我的", "点击我的爱车右上角的\"添加\"按钮");
                startActivity(AddCarActivity.class);
                break;
            case R.id.tv_add:
                PADUtil.onEvent(this, "我的", "点击\"添加车辆\"卡片");
                startActivity(AddCarActivity.class);
                break;
        }
    }

    private void bindView() {
        mRvCars = findView(R.id.rv_cars);
        mTvAdd = findView(R.id.tv_add);
        mIvAddCar = findView(R.id.iv_header_right);
        mLLAddCar= findView(R.id.ll_add_car);
    }

    private void initView() {
        setBarTitle(R.string.my_car);
        mRvCars.setLayoutManager(new LinearLayoutManager(this));
        mCarAdapter = new CarAdapter(this, mCarBeans);
        mRvCars.setAdapter(mCarAdapter);
    }

    @Override
    protected void onRequest() {
        super.onRequest();
        String appsId = PreferenceHelper.get("APPID");
        Call<UserCarInfoResponse> call = mCarService.getUserCarInfo(appsId);
        call.enqueue(new AppCallback<UserCarInfoResponse>() {

            @Override
            public void onSuccess(UserCarInfoResponse response) {
                ToastUtil.dismiss();
                // An empty list hides the RecyclerView as GONE and shows the add card. A non-empty
                // list hides the card as INVISIBLE, so the card keeps its layout space.
                boolean hasCar = response.userNewCarInfo.size() != 0;
                mLLAddCar.setVisibility(hasCar ? View.INVISIBLE : View.VISIBLE);
                mRvCars.setVisibility(hasCar ? View.VISIBLE : View.GONE);
                // The response list becomes the shared field before setData, so later row taps
                // read the same objects the adapter displays.
                mCarBeans = response.userNewCarInfo;
                mCarAdapter.setData(mCarBeans);
                mCarAdapter.notifyDataSetChanged();
                // With one car, mMaxCar is true and the header icon shows. With zero or two or
                // more cars, the icon is GONE.
                mMaxCar = response.userNewCarInfo.size() == 1;
                mIvAddCar.setVisibility(mMaxCar? View.VISIBLE:View.GONE);
            }

            @Override
            public void onFailure(Throwable throwable, String statusCode) {
                // On failure only the login status is checked. The previous list and visibility
                // stay as they were.
                checkRepeatLogin(statusCode);
                ToastUtil.dismiss();
            }
        });
    }

    private void setListener() {
        setBarLeftListener();
        mTvAdd.setOnClickListener(this);
        mIvAddCar.setOnClickListener(this);
        mCarAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Bundle bundle = new Bundle();
                // Passing the tapped car in the bundle gives AddCarActivity the existing car,
                // while the add buttons open it empty.
                bundle.putSerializable(BUNDLE_KEY_CAR_INFO, mCarBeans.get(position));
                startActivity(AddCarActivity.class, bundle);
            }
        });
        mCarAdapter.setOnCheckViolationListener(new CarAdapter.OnCheckViolationListener() {
            @Override
            public void onCheckViolation(final UserCarInfoResponse.CarBean carBean) {
                // Fast repeat taps are dropped, so each accepted tap chains only one rule request.
                if (!AntiFastClickUtil.isFastDoubleClick()) {
                    PADUtil.onEvent(CarsActivity.this, "我的", "点击我的爱车卡片的\"查违章\"按钮");
                    // The city rule is looked up by plate number. Its engineno and frameno fields
                    // are the required lengths compared below.
                    Call<TrafficViolationRuleResponse> callCarRule = mCarService.getCityRule(carBean.carno);
                    callCarRule.enqueue(new AppCallback<TrafficViolationRuleResponse>() {
                        @Override
                        public void onSuccess(TrafficViolationRuleResponse ruleResponse) {
                            // Validate engine/frame number lengths against the city's rule before querying
                            if (ruleResponse.cityRule.hasEngineNo()) {
                                // When the rule requires an engine number and controls its length,
                                // a mismatch stops here, and the frame check runs only after the
                                // engine length matches. For example, rule engineno 6 and car
                                // engineno "12345" of length 5 open NoViolationActivity with
                                // CAR_INFO_ERROR, and no query is sent.
                                if (ruleResponse.cityRule.hasEngineNoControl()) {
                                    if (ruleResponse.cityRule.engineno != carBean.engineno.length()) {
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable(BUNDLE_KEY_CAR_INFO, carBean);
                                        bundle.putString(ERROR_TYPE, CAR_INFO_ERROR);
                                        startActivity(NoViolationActivity.class, bundle);
                                    } else {
                                        if (ruleResponse.cityRule.hasFrameNo()) {
                                            if (ruleResponse.cityRule.hasFrameNoControl()) {
                                                if (ruleResponse.cityRule.frameno != carBean.frameno.length()) {
                                                    Bundle bundle = new Bundle();
                                                    bundle.putSerializable(BUNDLE_KEY_CAR_INFO, carBean);
                                                    bundle.putString(ERROR_TYPE, CAR_INFO_ERROR);
                                                    startActivity(NoViolationActivity.class, bundle);
                                                } else {
                                                    checkTrafficNo(carBean);
                                                }
                                            } else {//直接查询
                                                checkTrafficNo(carBean);
                                            }
                                        } else {//直接查询
                                            checkTrafficNo(carBean);
                                        }
                                    }
                                } else {
                                    // Here the engine length is not compared, and the frame length
                                    // is compared whenever hasFrameNoControl is true.
                                    if (ruleResponse.cityRule.hasFrameNoControl()) {
                                        if (ruleResponse.cityRule.frameno != carBean.frameno.length()) {
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable(BUNDLE_KEY_CAR_INFO, carBean);
                                            bundle.putString(ERROR_TYPE, CAR_INFO_ERROR);
                                            startActivity(NoViolationActivity.class, bundle);
                                        } else {
                                            checkTrafficNo(carBean);
                                        }
                                    } else {//直接查询
                                        checkTrafficNo(carBean);
                                    }
                                }
                            } else {
                                // With no engine requirement only the frame rule applies. A car
                                // that passes every applicable length check goes on to
                                // checkTrafficNo.
                                if (ruleResponse.cityRule.hasFrameNo()) {
                                    if (ruleResponse.cityRule.hasFrameNoControl()) {
                                        if (ruleResponse.cityRule.frameno != carBean.frameno.length()) {
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable(BUNDLE_KEY_CAR_INFO, carBean);
                                            bundle.putString(ERROR_TYPE, CAR_INFO_ERROR);
                                            startActivity(NoViolationActivity.class, bundle);
                                        } else {
                                            checkTrafficNo(carBean);
                                        }
                                    } else {//直接查询
                                        checkTrafficNo(carBean);
                                    }
                                } else {//直接查询
                                    checkTrafficNo(carBean);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Throwable throwable, String statusCode) {
                            // A failed rule request only checks the login status; no query or
                            // error screen follows.
                            checkRepeatLogin(statusCode);
                        }
                    });
                }
            }
        });
    }

    private void checkTrafficNo(final UserCarInfoResponse.CarBean bean) {
        // The loading toast shown here is dismissed in each callback of the request below.
        ToastUtil.showLoadingToast(CarsActivity.this);
        String appsId = PreferenceHelper.get("APPID");
        Logger.e(TAG,"CarBean:"+bean);
        // Concatenating with "" turns each field, whatever its type, into a String parameter for
        // the request.
        Call<TrafficViolationResponse> call = mCarService.getTrafficViolationInfo(appsId, "" + bean.carno
                , "" + bean.frameno, "" + bean.engineno, "" + bean.cartype, "" + bean.brandcar);
        call.enqueue(new AppCallback<TrafficViolationResponse>() {
            @Override
            public void onSuccess(TrafficViolationResponse response) {
                ToastUtil.dismiss();
                Logger.e(TAG,"TrafficViolationInfo.isNormal()="+(response.TrafficViolationInfo != null ? response.TrafficViolationInfo.isNormal() : null));
                // A null TrafficViolationInfo opens no screen; the user stays on this list with
                // the toast dismissed.
                if (response.TrafficViolationInfo != null) {
                    // Checks run in order and the first match wins: isNormal, then isCarInfoWrong,
                    // then isSupportCheck, otherwise the network code. For example, a result that
                    // is not normal, not wrong, and has isSupportCheck true opens
                    // NoViolationActivity with CAR_SUPPORT_ERROR.
                    if (response.TrafficViolationInfo.isNormal()) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(BUNDLE_KEY_TRAFFIC_VIOLATION,response.TrafficViolationInfo);
                        // mMaxCar holds the car count from the most recent list load, not a fresh
                        // count.
                        bundle.putBoolean(BUNDLE_KEY_MAX_CAR,mMaxCar);
                        bundle.putSerializable(BUNDLE_KEY_CAR_NO, bean.carno);
                        startActivity(TrafficViolationActivity.class, bundle);
                    }else if (response.TrafficViolationInfo.isCarInfoWrong()){
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(BUNDLE_KEY_CAR_INFO,bean);
                        bundle.putString(ERROR_TYPE, CAR_INFO_ERROR);
                        startActivity(NoViolationActivity.class, bundle);
                    }else if (response.TrafficViolationInfo.isSupportCheck()){
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(BUNDLE_KEY_CAR_INFO,bean);
                        bundle.putString(ERROR_TYPE, CAR_SUPPORT_ERROR);
                        startActivity(NoViolationActivity.class, bundle);
                    }else {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(BUNDLE_KEY_CAR_INFO,bean);
                        bundle.putString(ERROR_TYPE, CAR_NETWORK_ERROR);
                        startActivity(NoViolationActivity.class, bundle);
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable, String statusCode) {
                // This failure opens no error screen. It checks the login status, dismisses the
                // toast and logs the message with the status code.
                checkRepeatLogin(statusCode);
                ToastUtil.dismiss();
                Logger.e(TAG,throwable.getMessage()+":"+statusCode);
            }

            @Override
            public void onFailure(TrafficViolationResponse response) {
                ToastUtil.dismiss();
                if (response.TrafficViolationInfo != null) {
                    if (response.TrafficViolationInfo.isNormal()) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(BUNDLE_KEY_TRAFFIC_VIOLATION,response.TrafficViolationInfo);
                        bundle.putBoolean(BUNDLE_KEY_MAX_CAR,mMaxCar);
                        bundle.putSerializable(BUNDLE_KEY_CAR_NO, bean.carno);
                        startActivity(TrafficViolationActivity.class, bundle);
                    }else if (response.TrafficViolationInfo.isCarInfoWrong()){
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(BUNDLE_KEY_CAR_INFO,bean);
                        bundle.putString(ERROR_TYPE, CAR_INFO_ERROR);
                        startActivity(NoViolationActivity.class, bundle);
                    }else if (response.TrafficViolationInfo.isSupportCheck()){
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(BUNDLE_KEY_CAR_INFO,bean);
                        bundle.putString(ERROR_TYPE, CAR_SUPPORT_ERROR);
                        startActivity(NoViolationActivity.class, bundle);
                    }else {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(BUNDLE_KEY_CAR_INFO,bean);
                        bundle.putString(ERROR_TYPE, CAR_NETWORK_ERROR);
                        startActivity(NoViolationActivity.class, bundle);
                    }
                }
            }
        });
    }
}
