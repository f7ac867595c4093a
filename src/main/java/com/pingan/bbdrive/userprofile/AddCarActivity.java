/*
 * Shows a form for adding a car or, when the intent carries a car under BUNDLE_KEY_CAR_INFO, for
 * editing or deleting that car. Choosing a province or leaving the plate field looks up the city's
 * traffic-violation rule. That rule clears the frame and engine number fields and sets their
 * length limits and hints. Saving joins the province and the upper-cased plate, checks the result
 * and sends it with the other fields and mCarId to insertCarInfo, then finishes on success. A
 * brand picker started for a result fills the brand text, and text watchers keep the three input
 * fields upper-case.
 */
package com.pingan.bbdrive.userprofile;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingan.bbdrive.BaseActivity;
import com.pingan.bbdrive.R;
import com.pingan.bbdrive.homepage.AddCarTipsDialog;
import com.pingan.bbdrive.http.AppCallback;
import com.pingan.bbdrive.http.BaseResponse;
import com.pingan.bbdrive.http.DriverService;
import com.pingan.bbdrive.http.RetrofitHelper;
import com.pingan.bbdrive.http.UserProfileService;
import com.pingan.bbdrive.http.response.TrafficViolationRuleResponse;
import com.pingan.bbdrive.http.response.UserCarInfoResponse;
import com.pingan.bbdrive.utils.Logger;
import com.pingan.bbdrive.utils.PADUtil;
import com.pingan.bbdrive.utils.PreferenceHelper;
import com.pingan.bbdrive.utils.ToastUtil;
import com.pingan.bbdrive.utils.Validator;

import java.util.Arrays;

import retrofit2.Call;

/**
 * 类型： driver活动 <br/>
 * 功能： 添加车<br/>
 */
public class AddCarActivity extends BaseActivity implements View.OnClickListener {
    public static final String BUNDLE_KEY_CAR_NO = "BUNDLE_KEY_CAR_NO";
    public static final String BUNDLE_KEY_TRAFFIC_VIOLATION = "BUNDLE_KEY_TRAFFIC_VIOLATION";
    /**
     * Stays true until initView finds a car in the intent; every analytics label and the
     * page-entry event choose between the add and edit wording from it.
     */
    private boolean isAddCar = true;
    private Button mBtnSaveAndCheck;
    private LinearLayout mLlCarBrand;
    private DriverService mCarService;
    private UserProfileService mUserProfileService;
    private TextView mTvCarProvince;
    private EditText mEtCarNo;
    private EditText mEtFrameNo;
    private EditText mEtEngineNo;
    private TextView mTvCarBrand;
    private ImageView mIvHelp;
    private ImageView mIvHelps;
    /**
     * Request code for the brand picker; onActivityResult only accepts results with this code.
     */
    public static final int REQUEST_CODE_CAR_PLATE_BRAND = 0;
    // 车辆ID，编辑时使用
    private String mCarId = "";

    /**
     * Both services are built in the constructor, so they already exist when onCreate wires the
     * listeners.
     */
    public AddCarActivity() {

        mCarService = RetrofitHelper.createReq(DriverService.class);
        mUserProfileService = RetrofitHelper.createReq(UserProfileService.class);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_add_car);
        // bindView must come before initView, which writes into the bound views. The isAddCar
        // check below only makes sense after initView has set it.
        bindView();
        initView();
        setListener();
        if (isAddCar) {
            PADUtil.onEvent(this, "详情页", "今入\"添加页面\"页面");
        } else {
            PADUtil.onEvent(this, "详情页", "今入\"编辑页面\"页面");
        }
    }

    @Override
    protected void onRequest() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_car_province:
                // After a province is picked, the rule lookup runs again with the new province and
                // the plate text as it is now.
                ChooseProvinceDialog provinceDialog = new ChooseProvinceDialog(this);
                provinceDialog.setOnProvinceSelectedListener(new ChooseProvinceDialog.OnProvinceSelectedListener() {
                    @Override
                    public void onProvinceSelected(String province) {
                        mTvCarProvince.setText(province);
                        controlInputRule(province, mEtCarNo.getText().toString());
                    }
                });
                provinceDialog.show();
                break;
            // Both help icons open the same tips dialog.
            case R.id.iv_help:
            case R.id.iv_helps:
                AddCarTipsDialog dialog = new AddCarTipsDialog(mContext);
                dialog.show();
                break;
            case R.id.ll_car_brand:
                if (isAddCar) {
                    PADUtil.onEvent(this, "添加页面", "点击\"品牌车型\"按钮");
                } else {
                    PADUtil.onEvent(this, "编辑页面", "点击\"品牌车型\"按钮");
                }
                // The chosen brand comes back through onActivityResult under this request code.
                startActivityForResult(CarPlateActivity.class, REQUEST_CODE_CAR_PLATE_BRAND);
                break;
            case R.id.btn_save_and_check:
                if (isAddCar) {
                    PADUtil.onEvent(this, "添加页面", "点击\"保存\"按钮");
                } else {
                    PADUtil.onEvent(this, "编辑页面", "点击\"保存\"按钮");
                }
                ToastUtil.showLoadingToast(this);
                PADUtil.onEvent(this, "我的", "点击添加车辆页面的\"保存\"按钮");
                String appsId = PreferenceHelper.get("APPID");
                // The province label is joined with the upper-cased plate text. For example, a
                // province label followed by typed "ab123" gives that label plus "AB123".
                String carNo = mTvCarProvince.getText() + mEtCarNo.getText().toString().toUpperCase();
                // An invalid plate shows a hint and leaves the switch without sending a request.
                if (!Validator.isCarnumberNO(carNo)) {
                    ToastUtil.showShortToast(this, "请输入正确的车牌号");
                    break;
                }
                String frameNo = mEtFrameNo.getText().toString().toUpperCase();
                String engineNo = mEtEngineNo.getText().toString().toUpperCase();
                String carBrand = mTvCarBrand.getText().toString();
                // The same endpoint serves both modes: mCarId is the empty string when adding and
                // the edited car's carid when editing.
                Call<BaseResponse> call = mCarService.insertCarInfo(appsId, carNo, frameNo, engineNo, mCarId, carBrand);
                call.enqueue(new AppCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        ToastUtil.dismiss();
                        finish();
                    }

                    @Override
                    public void onFailure(Throwable th, String code) {
                        // Error code 20006 and 30003 get their own messages; every other failure
                        // gets a generic retry message. The page then finishes through postFinish.
                        checkRepeatLogin(code);
                        if ("20006".equals(code)) {
                            ToastUtil.showShortToast(AddCarActivity.this, R.string.hint_add_car_already);
                        } else if ("30003".equals(code)) {
                            ToastUtil.showShortToast(AddCarActivity.this, R.string.hint_add_car_time_limited);
                        } else {
                            ToastUtil.showShortToast(AddCarActivity.this, R.string.hint_request_fail_and_retry);
                        }
                        postFinish();
                    }
                });
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply from the brand picker updates the field; a cancelled pick leaves
        // the previous brand in place.
        if (requestCode == REQUEST_CODE_CAR_PLATE_BRAND && resultCode == RESULT_OK) {
            String carBrand = data.getStringExtra("BUNDLE_KEY_CAR_PLATE_BRAND");
            Logger.e(TAG, "carBrand:" + carBrand);
            mTvCarBrand.setText("" + carBrand);
        }
    }

    private void bindView() {
        mTvCarProvince = findView(R.id.tv_car_province);
        mEtCarNo = findView(R.id.et_car_no);
        mEtFrameNo = findView(R.id.et_frame_no);
        mEtEngineNo = findView(R.id.et_engine_no);
        mTvCarBrand = findView(R.id.tv_car_brand);
        mLlCarBrand = findView(R.id.ll_car_brand);
        mBtnSaveAndCheck = findView(R.id.btn_save_and_check);
        mIvHelp = findView(R.id.iv_help);
        mIvHelps = findView(R.id.iv_helps);
    }

    private void initView() {
        setBarTitle(R.string.add_car);
        Arrays.asList(getResources().getStringArray(R.array.car_types));
        // A car in the intent switches the page into edit mode; without one the form stays empty
        // for adding.
        UserCarInfoResponse.CarBean car = (UserCarInfoResponse.CarBean) getIntent().getSerializableExtra("BUNDLE_KEY_CAR_INFO");
        Logger.e(TAG, "CarBean:" + car);
        if (car != null) {
            isAddCar = false;
            setBarTitle(R.string.edit_car);
            // The stored plate is split after its first character. For a 7-character carno, 1
            // character goes to the province label and the other 6 go to the plate field.
            mTvCarProvince.setText(car.carno.substring(0, 1));
            mEtCarNo.setText(car.carno.substring(1));
            mEtFrameNo.setText(car.frameno);
            mEtEngineNo.setText(car.engineno);
            mTvCarBrand.setText(car.brandcar);
            // The right title-bar icon, which opens the delete confirmation, is set only in edit
            // mode.
            setBarRightResId(R.mipmap.btn_delete);
            mCarId = car.carid;
        }
    }

    private void setListener() {
        setBarLeftListener();
        mTvCarProvince.setOnClickListener(this);
        mBtnSaveAndCheck.setOnClickListener(this);
        mIvHelp.setOnClickListener(this);
        mIvHelps.setOnClickListener(this);
        mLlCarBrand.setOnClickListener(this);
        // Losing focus on the plate field triggers the rule lookup with the current province and
        // plate.
        mEtCarNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    controlInputRule(mTvCarProvince.getText().toString(), mEtCarNo.getText().toString());
                }
            }
        });
        // Deleting needs confirmation: requestDelCar runs only from the dialog's onSelected, and
        // cancelling does nothing.
        setBarRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击删除爱车
                Logger.e(TAG, "正在删除");
                if (isAddCar) {
                    PADUtil.onEvent(AddCarActivity.this, "添加页面", "点击\"删除\"按钮");
                } else {
                    PADUtil.onEvent(AddCarActivity.this, "编辑页面", "点击\"删除\"按钮");
                }
                SelectReminderDialog dialogClear = new SelectReminderDialog(mContext);
                dialogClear.setmTvContext("确认删除该爱车？");
                dialogClear.setOnSelectedListener(new SelectReminderDialog.OnSelectedListener() {
                    @Override
                    public void onSelected() {
                        requestDelCar();
                    }

                    @Override
                    public void onCancel() {

                    }
                });

                dialogClear.show();
            }
        });
        // Records an analytics event each time the engine number field gains focus, labelled by
        // mode.
        mEtEngineNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (isAddCar) {
                        PADUtil.onEvent(AddCarActivity.this, "添加页面", "点击\"发动机号\"按钮");
                    } else {
                        PADUtil.onEvent(AddCarActivity.this, "编辑页面", "点击\"发动机号\"按钮");
                    }
                }
            }
        });
        // Records an analytics event each time the frame number field gains focus, labelled by
        // mode.
        mEtFrameNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (isAddCar) {
                        PADUtil.onEvent(AddCarActivity.this, "添加页面", "点击\"车架号\"按钮");
                    } else {
                        PADUtil.onEvent(AddCarActivity.this, "编辑页面", "点击\"车架号\"按钮");
                    }
                }
            }
        });
        // Each watcher is bound to its own field so it can detach and re-attach itself while
        // rewriting that field.
        mEtCarNo.addTextChangedListener(new EditChangedListener(mEtCarNo));
        mEtFrameNo.addTextChangedListener(new EditChangedListener(mEtFrameNo));
        mEtEngineNo.addTextChangedListener(new EditChangedListener(mEtEngineNo));
    }

    /**
     * Deletes by mCarId. Both success and failure show a toast and then finish the page through
     * postFinish.
     */
    private void requestDelCar() {
        Call<BaseResponse> call = mUserProfileService.getDeleteCarInfo(mCarId);
        call.enqueue(new AppCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                ToastUtil.showShortToast(AddCarActivity.this, "删除成功");
                postFinish();
            }

            @Override
            public void onFailure(Throwable th, String code) {
                ToastUtil.showShortToast(AddCarActivity.this, "删除失败：" + code);
                postFinish();
            }
        });
    }

    /**
     * Does nothing unless both the province and the plate have text. Otherwise it asks the server
     * for the rule of the combined plate.
     */
    private void controlInputRule(String province, String carNo) {
        if (TextUtils.isEmpty(province) || TextUtils.isEmpty(carNo)) {
            return;
        }
        ToastUtil.showLoadingToast(this);
        String carNum = province + carNo;
        Call<TrafficViolationRuleResponse> call = mCarService.getCityRule(carNum);
        call.enqueue(new AppCallback<TrafficViolationRuleResponse>() {
            @Override
            public void onSuccess(TrafficViolationRuleResponse response) {
                ToastUtil.dismiss();
                TrafficViolationRuleResponse.RuleBean rule = response.cityRule;
                // Clears both fields and resets them to a 20-character limit before applying the
                // new rule, so limits from a previous province do not carry over.
                mEtFrameNo.setText("");
                mEtEngineNo.setText("");
                mEtFrameNo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                mEtEngineNo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                // A controlled rule limits the frame number to rule.frameno characters with a
                // matching hint. If the rule only requires a frame number, the hint asks for the
                // full value. Otherwise the field is marked optional.
                if (rule.hasFrameNoControl()) {
                    mEtFrameNo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(rule.frameno)});
                    mEtFrameNo.setHint(String.format(getString(R.string.frame_no_hint_last), rule.frameno));
                } else if (rule.hasFrameNo()) {
                    mEtFrameNo.setHint("全部输入");
                } else {
                    mEtFrameNo.setHint("选填");
                }
                // The engine number follows the same three cases, using rule.engineno as the
                // length.
                if (rule.hasEngineNoControl()) {
                    mEtEngineNo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(rule.engineno)});
                    mEtEngineNo.setHint(String.format(getString(R.string.engine_no_hint_last), rule.engineno));
                } else if (rule.hasEngineNo()) {
                    mEtEngineNo.setHint("全部输入");
                } else {
                    mEtEngineNo.setHint("选填");
                }
            }

            @Override
            public void onFailure(Throwable th, String code) {
                // A failed lookup only hides the loading toast, after the repeat-login check; the
                // fields and their limits stay unchanged.
                checkRepeatLogin(code);
                ToastUtil.dismiss();
            }
        });
    }

    /**
     * Forces the watched EditText to upper case as the user types.
     */
    public class EditChangedListener implements TextWatcher {

        private EditText et;

        public EditChangedListener(EditText et) {
            this.et = et;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Detaches itself first, because setText fires onTextChanged again and would otherwise
            // recurse without end; it is re-attached once the text is replaced.
            et.removeTextChangedListener(this);
            // 输入内容全部转为大写
            et.setText(s.toString().toUpperCase());
            // Moves the cursor to the end of the replaced text. For example, typing "ab" becomes
            // "AB" with the cursor at position 2.
            et.setSelection(s.toString().length());
            et.addTextChangedListener(this);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

}
