/*
 * Displays the user's level card and five experience tasks, each with a done or to-do button and
 * its experience reward. onResume calls onRequest, so the level data is fetched again every time
 * the screen comes back to the front, for example after the user finishes a task in another
 * activity. onRequest hides the scroll view and shows a loading dialog. On success it fills the
 * card through setGradeInfo and then fills each task row by its type number. On failure it only
 * closes the dialog and shows the view again. Task buttons call PADUtil.onEvent and open the
 * matching task screen; the personal-info button first fetches the user's data.
 */
package com.pingan.bbdrive.userprofile;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pingan.bbdrive.BaseActivity;
import com.pingan.bbdrive.R;
import com.pingan.bbdrive.homepage.AddGoodDriverActivity;
import com.pingan.bbdrive.homepage.ComputeInsuranceActivity;
import com.pingan.bbdrive.homepage.OrderInsuranceActivity;
import com.pingan.bbdrive.http.AppCallback;
import com.pingan.bbdrive.http.RetrofitHelper;
import com.pingan.bbdrive.http.UserProfileService;
import com.pingan.bbdrive.http.response.MyDataResponse;
import com.pingan.bbdrive.http.response.UserLevelResponse;
import com.pingan.bbdrive.utils.PADUtil;
import com.pingan.bbdrive.utils.PreferenceHelper;
import com.pingan.bbdrive.utils.ToastUtil;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

import retrofit2.Call;

/**
 * 我的等级
 */
public class MyGradeActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTvGrade, mTvGradeSpecification, mTvNowExe, mUser_info_is_complete, mTv_user_info_exe, mTv_good_driver_is_complete, mTv_good_driver_exe,
            mTv_add_car_is_complete, mTv_add_car_exe, mTv_compute_insurance_is_complete, mTv_compute_insurance_exe, mTv_order_insurance_is_complete, mTv_order_insurance_exe;
    private LinearLayout mLlGrade;
    private ScrollView mSvGrade;

    /**
     * Done flags, one per task type from 1 to 5. Each one is overwritten whenever a level response
     * contains that type.
     */
    private boolean mInfoComplete, mAddGoodDriver, mAddCar, mComputeInsurance, mOrderInsurance;

    /**
     * Built once per activity instance during field initialization, before onCreate runs.
     */
    private UserProfileService mUserProfileService = RetrofitHelper.createReq(UserProfileService.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_grade);
        PADUtil.onEvent(this,"我的","进入\"我的等级\"页面");
        bindView();
        initView();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate refreshes the grade after returning from any task
        // screen. It also runs on first launch, because onResume follows onCreate.
        onRequest();
    }

    private void bindView() {
        mTvGrade = findView(R.id.tv_grade);
        mTvGradeSpecification = findView(R.id.tv_grade_specification);
        mTvNowExe = findView(R.id.tv_now_exe);
        mLlGrade = findView(R.id.ll_grade);
        mUser_info_is_complete = findView(R.id.tv_user_info_is_complete);
        mTv_user_info_exe = findView(R.id.tv_user_info_exe);
        mTv_good_driver_is_complete = findView(R.id.tv_good_driver_is_complete);
        mTv_good_driver_exe = findView(R.id.tv_good_driver_exe);
        mTv_add_car_is_complete = findView(R.id.tv_add_car_is_complete);
        mTv_add_car_exe = findView(R.id.tv_add_car_exe);
        mTv_compute_insurance_is_complete = findView(R.id.tv_compute_insurance_is_complete);
        mTv_compute_insurance_exe = findView(R.id.tv_compute_insurance_exe);
        mTv_order_insurance_is_complete = findView(R.id.tv_order_insurance_is_complete);
        mTv_order_insurance_exe = findView(R.id.tv_order_insurance_exe);
        mSvGrade = findView(R.id.sv_grade);
    }

    private void initView() {
        setBarTitle(R.string.my_grade);
    }

    private void setListener() {

        setBarLeftListener();
        mTvGrade.setOnClickListener(this);
        mTvGradeSpecification.setOnClickListener(this);
        mUser_info_is_complete.setOnClickListener(this);
        mTv_good_driver_is_complete.setOnClickListener(this);
        mTv_add_car_is_complete.setOnClickListener(this);
        mTv_compute_insurance_is_complete.setOnClickListener(this);
        mTv_order_insurance_is_complete.setOnClickListener(this);
        mTvNowExe.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The current-experience text and the grade card fall through to the same branch,
            // which logs the card event and opens the experience screen.
            case R.id.tv_now_exe:
            case R.id.tv_grade:
                PADUtil.onEvent(this,"我的","点击等级卡片");
                startActivity(ExperienceActivity.class);
                break;
            case R.id.tv_grade_specification:
                startActivity(GradeSpecificationActivity.class);
                PADUtil.onEvent(this,"我的","点击经验值说明条栏");
                break;
            case R.id.tv_user_info_is_complete:
                PADUtil.onEvent(this,"我的","点击完善个人信息\"做任务\"按钮");
                // Unlike the other tasks, this one needs the user's current profile, so the
                // profile is loaded before the next screen opens.
                completeUserInfo();

                break;
            case R.id.tv_good_driver_is_complete:
                PADUtil.onEvent(this,"我的","点击加入好司机\"做任务\"按钮");
                // The other four task buttons open their screens directly. The updated state
                // appears on return because onResume fetches the level data again.
                startActivity(AddGoodDriverActivity.class);

                break;
            case R.id.tv_add_car_is_complete:
                PADUtil.onEvent(this,"我的","点击添加车辆\"做任务\"按钮");
                startActivity(CarsActivity.class);

                break;
            case R.id.tv_compute_insurance_is_complete:
                PADUtil.onEvent(this,"我的","点击测算保费\"做任务\"按钮");
                startActivity(ComputeInsuranceActivity.class);

                break;
            case R.id.tv_order_insurance_is_complete:
                PADUtil.onEvent(this,"我的","点击预约购保\"做任务\"按钮");
                startActivity(OrderInsuranceActivity.class);

                break;
        }
    }


    private void completeUserInfo() {
        // The loading toast is dismissed in both callbacks, so it does not outlive the request.
        ToastUtil.showLoadingToast(this);
        String appID = PreferenceHelper.get("APPID");
        Call<MyDataResponse> call = mUserProfileService.getMyData(appID);
        call.enqueue(new AppCallback<MyDataResponse>() {
            @Override
            public void onSuccess(MyDataResponse response) {
                ToastUtil.dismiss();
                // Any age that is null or lacks the "后" suffix is replaced, so "25" or a missing
                // value becomes "90后" before the profile screen sees it. The response object
                // itself is changed and then passed on.
                if (response.age == null || !response.age.contains("后")) {
                    response.age = "90后";
                }
                Bundle b = new Bundle();
                // The whole response goes into the bundle under this key, and the receiving screen
                // must read it with the same name.
                b.putSerializable("BUNDLE_KEY_USER_INFO", response);
                startActivity(UserInformationActivity.class, b);
            }

            @Override
            public void onFailure(Throwable t, String s) {
                // The failure message is handed to checkRepeatLogin before the toast is closed.
                checkRepeatLogin(s);
                ToastUtil.dismiss();
            }
        });
    }

    @Override
    protected void onRequest() {
        // The view stays hidden until a response arrives, so half-filled rows and the default card
        // are not shown. Both callbacks make it visible again.
        mSvGrade.setVisibility(View.GONE);
        String appID = PreferenceHelper.get("APPID");
        Call<UserLevelResponse> call = mUserProfileService.getUserLevelInfo(appID);
        final LoadingDialog ld = new LoadingDialog(this);
        ld.setInterceptBack(false).show();
        call.enqueue(new AppCallback<UserLevelResponse>() {
            @Override
            public void onSuccess(UserLevelResponse data) {
                setGradeInfo(data);
                // Rows are matched by task type, not by list position, so the tasks may arrive in
                // any order. Types outside 1 to 5 are skipped, and a type missing from the list
                // keeps whatever its row showed before.
                for (int i = 0; i < data.taskInfo.size(); i++) {
                    UserLevelResponse.TaskBean taskBean = data.taskInfo.get(i);
                    switch (taskBean.type) {
                        case 1:
                            // The constant comes first, so a null hasDone counts as not done
                            // instead of throwing. Only the exact string "Y" means done.
                            if ("Y".equals(taskBean.hasDone)) {
                                // Done rows get the completed label with color_ff9600 text on
                                // bg_rectangle_f6f6f6. Undone rows get the to-do label with
                                // color_ffffff text on bg_rectangle_ff9600.
                                mUser_info_is_complete.setText(getString(R.string.complete));
                                mUser_info_is_complete.setTextColor(getResources().getColor(R.color.color_ff9600));
                                mUser_info_is_complete.setBackgroundResource(R.drawable.bg_rectangle_f6f6f6);
                                mInfoComplete = true;
                            } else {
                                mUser_info_is_complete.setText(getString(R.string.no_complete));
                                mUser_info_is_complete.setTextColor(getResources().getColor(R.color.color_ffffff));
                                mUser_info_is_complete.setBackgroundResource(R.drawable.bg_rectangle_ff9600);
                                mInfoComplete = false;
                            }
                            // The reward is shown with a leading plus, so a gainExperience of 10
                            // reads "+10".
                            mTv_user_info_exe.setText("+" + taskBean.gainExperience);
                            break;
                        case 2:
                            if ("Y".equals(taskBean.hasDone)) {
                                mTv_good_driver_is_complete.setText(getString(R.string.complete));
                                mTv_good_driver_is_complete.setTextColor(getResources().getColor(R.color.color_ff9600));
                                mTv_good_driver_is_complete.setBackgroundResource(R.drawable.bg_rectangle_f6f6f6);
                                mAddGoodDriver = true;
                            } else {
                                mTv_good_driver_is_complete.setText(getString(R.string.no_complete));
                                mTv_good_driver_is_complete.setTextColor(getResources().getColor(R.color.color_ffffff));
                                mTv_good_driver_is_complete.setBackgroundResource(R.drawable.bg_rectangle_ff9600);
                                mAddGoodDriver = false;
                            }
                            mTv_good_driver_exe.setText("+" + taskBean.gainExperience);
                            break;
                        case 3:
                            if ("Y".equals(taskBean.hasDone)) {
                                mTv_add_car_is_complete.setText(getString(R.string.complete));
                                mTv_add_car_is_complete.setTextColor(getResources().getColor(R.color.color_ff9600));
                                mTv_add_car_is_complete.setBackgroundResource(R.drawable.bg_rectangle_f6f6f6);
                                mAddCar = true;
                            } else {
                                mTv_add_car_is_complete.setText(getString(R.string.no_complete));
                                mTv_add_car_is_complete.setTextColor(getResources().getColor(R.color.color_ffffff));
                                mTv_add_car_is_complete.setBackgroundResource(R.drawable.bg_rectangle_ff9600);
                                mAddCar = false;
                            }
                            mTv_add_car_exe.setText("+" + taskBean.gainExperience);
                            break;
                        case 4:
                            if ("Y".equals(taskBean.hasDone)) {
                                mTv_compute_insurance_is_complete.setText(getString(R.string.complete));
                                mTv_compute_insurance_is_complete.setTextColor(getResources().getColor(R.color.color_ff9600));
                                mTv_compute_insurance_is_complete.setBackgroundResource(R.drawable.bg_rectangle_f6f6f6);
                                mComputeInsurance = true;
                            } else {
                                mTv_compute_insurance_is_complete.setText(getString(R.string.no_complete));
                                mTv_compute_insurance_is_complete.setTextColor(getResources().getColor(R.color.color_ffffff));
                                mTv_compute_insurance_is_complete.setBackgroundResource(R.drawable.bg_rectangle_ff9600);
                                mComputeInsurance = false;
                            }
                            mTv_compute_insurance_exe.setText("+" + taskBean.gainExperience);
                            break;
                        case 5:
                            if ("Y".equals(taskBean.hasDone)) {
                                mTv_order_insurance_is_complete.setText(getString(R.string.complete));
                                mTv_order_insurance_is_complete.setTextColor(getResources().getColor(R.color.color_ff9600));
                                mTv_order_insurance_is_complete.setBackgroundResource(R.drawable.bg_rectangle_f6f6f6);
                                mOrderInsurance = true;
                            } else {
                                mTv_order_insurance_is_complete.setText(getString(R.string.no_complete));
                                mTv_order_insurance_is_complete.setTextColor(getResources().getColor(R.color.color_ffffff));
                                mTv_order_insurance_is_complete.setBackgroundResource(R.drawable.bg_rectangle_ff9600);
                                mOrderInsurance = false;
                            }
                            mTv_order_insurance_exe.setText("+" + taskBean.gainExperience);
                            break;
                    }
                }
                // The dialog closes only after every row is filled, and then the filled page
                // appears all at once.
                ld.close();
                mSvGrade.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Throwable t, String s) {
                ld.close();
                checkRepeatLogin(s);
                // On failure the page is shown with whatever values it held before, which on first
                // entry are the layout defaults.
                mSvGrade.setVisibility(View.VISIBLE);
            }
        });
    }

    private void setGradeInfo(UserLevelResponse data) {
        mTvGrade.setText(data.leveldescription);
        // The experience still needed for the next level is shown with " >" appended.
        mTvGradeSpecification.setText(data.experienceToUp + " >");
        // The empty-string concatenation turns the total into decimal text before it is formatted
        // into now_exp_example.
        mTvNowExe.setText(String.format(getString(R.string.now_exp_example), "" + data.totalExperience));
        // The card background is chosen by total experience in half-open bands: below 60, 60 to
        // 149, 150 to 299, and 300 or more. For example, 150 fails the < 150 test and lands in the
        // third band, which shows bg_huangjin.
        if (data.totalExperience < 60) {
            mLlGrade.setBackgroundResource(R.mipmap.bg_bronze);
        } else if (data.totalExperience >= 60 && data.totalExperience < 150) {
            mLlGrade.setBackgroundResource(R.mipmap.bg_baiyin);
        } else if (data.totalExperience >= 150 && data.totalExperience < 300) {
            mLlGrade.setBackgroundResource(R.mipmap.bg_huangjin);
        } else if (data.totalExperience >= 300) {
            mLlGrade.setBackgroundResource(R.mipmap.bg_zuanshi);
        }
    }
}
