/*
 * A login screen that uses a phone number and an SMS captcha. onCreate starts a one-shot AMap
 * location request whose listener replaces the default registration city, then wires the captcha
 * and login controls. Requesting a captcha first validates the phone and calls getDynamicCode; on
 * success, HANDLER_WHAT_UPDATE_TIME messages drive a 60-second countdown on the label. Logging in
 * builds a JSON string, encrypts it with Des3 under HttpConfig.LOGIN_KEY and posts it to
 * registerAndLogin. On success it initialises the PA SDK, stores the account fields through
 * PreferenceHelper and opens MainActivity with the returned amount after one second.
 */
package com.pingan.bbdrive;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.pingan.bbdrive.http.AppCallback;
import com.pingan.bbdrive.http.BaseResponse;
import com.pingan.bbdrive.http.CommonService;
import com.pingan.bbdrive.http.HttpConfig;
import com.pingan.bbdrive.http.RetrofitHelper;
import com.pingan.bbdrive.http.response.LoginResponse;
import com.pingan.bbdrive.http.response.LoginResponse1;
import com.pingan.bbdrive.utils.AntiFastClickUtil;
import com.pingan.bbdrive.utils.Des3;
import com.pingan.bbdrive.utils.Logger;
import com.pingan.bbdrive.utils.PreferenceHelper;
import com.pingan.bbdrive.utils.ToastUtil;
import com.pingan.bbdrive.utils.Validator;
import com.pingan.driverway.sdk.PaxParam;
import com.tendcloud.tenddata.TCAgent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEtPhone;
    private EditText mEtCaptcha;
    private TextView mTvCaptchaGet;
    private Button mBtnLogin;

    /**
     * Countdown length in seconds. Ticks are HANDLER_TIME_DELAY (1000 ms) apart, so the label
     * shows 60 down to 1.
     */
    private static final int DEFAULT_TIME = 60;
    private int mCurrentTime = DEFAULT_TIME;
    /**
     * Count of finished countdowns, incremented each time mCurrentTime reaches zero.
     */
    private int mTimes = 0;

    private static final int HANDLER_WHAT_UPDATE_TIME = 0;
    private static final int HANDLER_WHAT_START_ACTIVITY = 1;
    private static final long HANDLER_TIME_DELAY = 1000;

    private String mAmount;

    /**
     * Registration city sent with the login request. This default stays until the asynchronous
     * location listener reports a city, which may happen after the user has logged in.
     */
    private String mLocationCity = "深圳";
    private AMapLocationClient mLocationClient;
    /**
     * Retrofit service built once per activity instance when fields are initialised; both the
     * captcha request and the login request use it.
     */
    private CommonService mLoginService = RetrofitHelper.createReq(CommonService.class);

    /**
     * Bundle key under which the login response's amount is passed to MainActivity.
     */
    public static final String AMOUNT = "AMOUNT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userprofile_login);
        initData();
        bindView();
        initView();
        setListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending countdown tick so handleMessage stops updating the captcha label.
        mMainHandler.removeMessages(HANDLER_WHAT_UPDATE_TIME);
    }

    private void initData() {
        //获取定位城市
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        mLocationClient = new AMapLocationClient(this);
        mLocationClient.setLocationListener(mLocationListener);

        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // One-shot mode asks for a single fix, and the listener also calls stopLocation after a
        // successful result.
        locationOption.setOnceLocation(true);
        mLocationClient.setLocationOption(locationOption);

        mLocationClient.startLocation();

    }

    private void bindView() {
        mEtPhone = findView(R.id.et_phone);
        mEtCaptcha = findView(R.id.et_captcha);
        mTvCaptchaGet = findView(R.id.tv_captcha_get);
        mBtnLogin = findView(R.id.btn_login);
    }

    private void initView() {
        setBarTitle(R.string.login);
    }

    private void setListener() {
        setBarLeftListener();
        mTvCaptchaGet.setOnClickListener(this);
        mBtnLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Read once per click and shared by both buttons; each path validates it with
        // canGetCaptcha before sending any request.
        final String phone = mEtPhone.getText().toString();
        switch (view.getId()) {
            case R.id.tv_captcha_get:
                if (canGetCaptcha(phone)) {
                    // Disabled before the request so repeated taps cannot ask for a second code.
                    // onFailure re-enables it; after a success it stays disabled until
                    // handleMessage ends the countdown.
                    mTvCaptchaGet.setClickable(false);
                    ToastUtil.showLoadingToast(this);

                    Call<BaseResponse> call = mLoginService.getDynamicCode(phone);

                    call.enqueue(new AppCallback<BaseResponse>() {

                        @Override
                        public void onSuccess(BaseResponse baseResponse) {
                            ToastUtil.dismiss();
                            ToastUtil.showShortToast(LoginActivity.this, R.string.captcha_success);
                            String captcha = getString(R.string.captcha_time_hint, mCurrentTime);
                            mTvCaptchaGet.setText(captcha);
                            mTvCaptchaGet.setTextColor(getColors(R.color.color_999999));
                            mMainHandler.sendEmptyMessageDelayed(HANDLER_WHAT_UPDATE_TIME, HANDLER_TIME_DELAY);
                        }

                        @Override
                        public void onFailure(Throwable t, String errorCode) {
                            mTvCaptchaGet.setClickable(true);
                            ToastUtil.dismiss();

                            // These server codes show the throwable's message as the toast; any
                            // other code shows a fixed network-error text.
                            switch (errorCode) {
                                case "20004":
                                case "10010":
                                case "10012":
                                case "10011":
                                case "20008":
                                case "20009":
                                    ToastUtil.showShortToast(LoginActivity.this, t.getMessage());
                                    break;
                                default:
                                    ToastUtil.showShortToast(LoginActivity.this, "请求错误，网络异常");
                                    break;
                            }

                        }
                    });


                }
                break;
            case R.id.btn_login:

                // Validation runs first, so an invalid phone shows its hint and isFastClick is
                // never consulted; AntiFastClickUtil then drops rapid repeated taps.
                if (canGetCaptcha(phone) && !AntiFastClickUtil.isFastClick()) {

                    ToastUtil.showLoadingToast(LoginActivity.this);

                    final String mobile = mEtPhone.getText().toString();
                    String captcha = mEtCaptcha.getText().toString();
                    // Current time in milliseconds as a decimal string, placed in the payload
                    // before encryption.
                    String timer = System.currentTimeMillis() + "";

                    // Hand-built JSON: mobilePhone is written without quotes, every other value is
                    // written inside quotes, and all values are inserted exactly as typed or
                    // stored.
                    String params = "{\"mobilePhone\":" + mobile + ",\"validateCode\":\""
                            + captcha + "\",\"registCity\":\"" + mLocationCity + "\",\"phoneOsType\":\"android\""
                            + ",\"terminalType\":\"" + "AJS_mobile" + "\",\"timer\":\"" + timer + "\"}";

                    try {
                        // If encryption throws, the loading toast is closed and break leaves the
                        // switch, so no request is sent.
                        params = Des3.encode(params, HttpConfig.LOGIN_KEY);//加密
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.dismiss();
                        ToastUtil.showShortToast(LoginActivity.this, R.string.login_failed);
                        break;
                    }

                    Call<LoginResponse1> call = mLoginService.registerAndLogin(params);

                    call.enqueue(new Callback<LoginResponse1>() {
                        @Override
                        public void onResponse(Call<LoginResponse1> call, Response<LoginResponse1> response) {
                            ToastUtil.dismiss();
                            LoginResponse1 body = response.body();
                            // A missing body or a missing inner object is treated as a failed
                            // login.
                            final LoginResponse loginResponse = body == null ? null : body.getObject();
                            if (loginResponse != null) {

                                Logger.i(TAG, "ResultCode:" + loginResponse.getResultCode());

                                if (loginResponse.isSuccessful()) {

                                    ToastUtil.showShortToast(LoginActivity.this, R.string.login_success);

                                    // Preferences are written only inside the PA SDK's onSuccess
                                    // callback. If that callback does not fire, nothing is stored
                                    // and MainActivity is not opened.
                                    BaseApplication.initPA(loginResponse.appId, loginResponse.uni_id, loginResponse.uni_key, new PaxParam.InitListener() {
                                        @Override
                                        public void onSuccess() {
                                            PreferenceHelper.put("PHONE_NUMBER", mobile);//手机号码
                                            PreferenceHelper.put("APPID", loginResponse.appId);//appId
                                            PreferenceHelper.put("TOKEN", loginResponse.token);//token
                                            PreferenceHelper.put("NICKNAME", loginResponse.nicknames);//昵称
                                            PreferenceHelper.put("ALBUM_URL", loginResponse.albumurl);
                                            PreferenceHelper.put("UNI_ID", loginResponse.uni_id);
                                            PreferenceHelper.put("UNI_KEY", loginResponse.uni_key);
                                            TCAgent.setUserId(mContext, loginResponse.appId);
                                            // Kept in a field so handleMessage can put it in the
                                            // bundle when HANDLER_WHAT_START_ACTIVITY fires.
                                            mAmount = loginResponse.amount;
                                            //设置七牛环境
                                            BaseApplication.initQiniu();
                                            //恢复极光
                                            BaseApplication.initJPush();
                                            // Navigation is delayed one second through the handler
                                            // rather than started directly in this callback.
                                            mMainHandler.sendEmptyMessageDelayed(HANDLER_WHAT_START_ACTIVITY, HANDLER_TIME_DELAY);
                                        }
                                    });

                                } else if (HttpConfig.CODE_INVALID_CAPTCHA.equals(loginResponse.getResultCode())) {
                                    ToastUtil.showShortToast(LoginActivity.this, R.string.captcha_failure);
                                } else {
                                    ToastUtil.showShortToast(LoginActivity.this, R.string.login_failed);
                                }
                            } else {
                                ToastUtil.showShortToast(LoginActivity.this, R.string.login_failed);
                            }


                        }

                        @Override
                        public void onFailure(Call<LoginResponse1> call, Throwable t) {
                            ToastUtil.dismiss();
                            ToastUtil.showShortToast(LoginActivity.this, R.string.login_failed);
                        }
                    });

                }
                break;
        }
    }

    private boolean canGetCaptcha(String phone) {
        boolean canGet = false;
        // A result of 0 shows the empty-phone hint and 1 shows the irregular-phone hint; any other
        // value passes. The validator is called a second time whenever the first result is not 0.
        if (Validator.validatePhone(phone) == 0) {
            ToastUtil.showShortToast(this, R.string.phone_empty_hint);
        } else if (Validator.validatePhone(phone) == 1) {
            ToastUtil.showShortToast(this, R.string.phone_irregular_hint);
        } else {
            canGet = true;
        }
        return canGet;
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case HANDLER_WHAT_UPDATE_TIME:
                // Starting from 60, the first tick shows 59. When the decrement reaches 0, the
                // label is reset instead of showing 0, the counter goes back to 60 for the next
                // request, and no further tick is posted.
                mCurrentTime--;
                if (mCurrentTime == 0) {
                    mTimes++;
                    mTvCaptchaGet.setTextColor(getColors(R.color.color_00a0e9));
                    if (mTimes == 0) {
                        mTvCaptchaGet.setText(R.string.captcha_get);
                    } else {
                        mTvCaptchaGet.setText(R.string.captcha_get_again);
                    }

                    mTvCaptchaGet.setClickable(true);
                    // Clears any queued tick so the countdown cannot continue after the reset.
                    mMainHandler.removeMessages(HANDLER_WHAT_UPDATE_TIME);
                    mCurrentTime = DEFAULT_TIME;
                } else {
                    String captcha = getString(R.string.captcha_time_hint, mCurrentTime);
                    mTvCaptchaGet.setText(captcha);
                    //每隔一秒发送一次消息，更新倒计时
                    mMainHandler.sendEmptyMessageDelayed(HANDLER_WHAT_UPDATE_TIME, HANDLER_TIME_DELAY);
                }

                break;
            case HANDLER_WHAT_START_ACTIVITY:

                Bundle bundle = new Bundle();
                bundle.putString(AMOUNT, mAmount);
                // mAmount was set in the PA init callback before this message was posted, so it
                // holds the login response's amount.
                startActivity(MainActivity.class, bundle);
                BaseApplication.removeActivities();

                break;
        }

    }

    private void saveParam() {
    }

    static {
        // Loads the NdkJni native library once, when the class is initialised and before any
        // instance exists.
        System.loadLibrary("NdkJni");
    }

    /**
     * 获取定位城市
     */
    private AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {

            if (aMapLocation != null) {
                // Error code 0 marks a successful fix; only then is the city replaced and location
                // updates stopped, so a failed fix keeps the previous city.
                if (aMapLocation.getErrorCode() == 0) {
                    //可在其中解析amapLocation获取相应内容。
                    mLocationCity = aMapLocation.getCity();
                    //定位完成之后，停止本次定位
                    mLocationClient.stopLocation();
                    Logger.e(TAG, mLocationCity);
                } else {
                    //定位失败
                    Logger.e(TAG, "location error: " + aMapLocation.getErrorCode() + "||  " + aMapLocation.getErrorInfo());
                }
            }
        }
    };

}
