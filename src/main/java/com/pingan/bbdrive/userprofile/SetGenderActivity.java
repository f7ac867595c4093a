/*
 * Lets the user pick male or female and saves the choice to the server. The selection is held only
 * in the visibility of the two check images. selectGender sets that visibility, and the save
 * handler reads mIvMale back to get the sex code. On success the activity returns RESULT_OK with a
 * description of the code under BUNDLE_KEY_GENDER and finishes. On failure it shows a retry toast
 * and stays open.
 */
package com.pingan.bbdrive.userprofile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingan.bbdrive.BaseActivity;
import com.pingan.bbdrive.R;
import com.pingan.bbdrive.http.AppCallback;
import com.pingan.bbdrive.http.BaseResponse;
import com.pingan.bbdrive.http.RetrofitHelper;
import com.pingan.bbdrive.http.UserProfileService;
import com.pingan.bbdrive.utils.Constants;
import com.pingan.bbdrive.utils.PreferenceHelper;
import com.pingan.bbdrive.utils.ToastUtil;

import retrofit2.Call;

/**
 * 设置性别页面
 */

public class SetGenderActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Used for the incoming int extra and the outgoing description extra. SetNickNameActivity also
     * reads its starting nickname under this key.
     */
    public static final String BUNDLE_KEY_GENDER = "BUNDLE_KEY_GENDER";
    private LinearLayout mLlMale, mLlFemale;
    private ImageView mIvMale, mIvFemale;
    private TextView  mTvCancel, mTvSave;
    private UserProfileService mSetGenderService = RetrofitHelper.createReq(UserProfileService.class);


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userprofile_set_gender);
        bindView();
        initView();
        setListener();
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_header_cancel:
                finish();
                break;
            case R.id.tv_header_save:
                ToastUtil.showLoadingToast(this);
                String appsId = PreferenceHelper.get("APPID");
                // A visible male check gives "1", anything else "2". These are the same codes
                // selectGender takes.
                final String sex = mIvMale.getVisibility()==View.VISIBLE?"1":"2";
                // Only the sex argument is filled in; every other field of saveUserInfo is passed
                // as null.
                Call<BaseResponse> call = mSetGenderService.saveUserInfo(appsId,null,null,null,null,sex,null);
                call.enqueue(new AppCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        ToastUtil.dismiss();
                        Intent intent = new Intent();
                        // The result carries the text returned by getSexDescription for the code,
                        // not the code itself.
                        intent.putExtra(BUNDLE_KEY_GENDER, Constants.ConstantsParser.getSexDescription(sex));
                        setResult(Activity.RESULT_OK,intent);
                        finish();
                    }

                    @Override
                    public void onFailure(Throwable throwable, String statusCode) {
                        // Unlike the other save screens, a failure here does not call
                        // checkRepeatLogin.
                        ToastUtil.dismiss();
                        ToastUtil.showShortToast(SetGenderActivity.this,R.string.save_fail_and_retry);
                    }
                });


                break;
            case R.id.ll_male:
                selectGender(1);
                break;
            case R.id.ll_female:
                selectGender(2);
                break;
        }
    }

    private void bindView() {
        mLlMale = findView(R.id.ll_male);
        mLlFemale = findView(R.id.ll_female);
        mIvMale = findView(R.id.iv_male_selected);
        mIvFemale = findView(R.id.iv_female_selected);
        mTvCancel = findView(R.id.tv_header_cancel);
        mTvSave = findView(R.id.tv_header_save);
    }

    private void initView() {
        // A missing extra defaults to 1, so the male check is shown.
        int sex = getIntent().getIntExtra(BUNDLE_KEY_GENDER, 1);
        selectGender(sex);
    }

    private void setListener(){
        mLlMale.setOnClickListener(this);
        mLlFemale.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
        mTvSave.setOnClickListener(this);
    }


    private void selectGender(int gender){
        // Any value other than 1, for example 0 or 2, selects female.
        mIvMale.setVisibility(gender==1?View.VISIBLE:View.INVISIBLE);
        mIvFemale.setVisibility(gender!=1?View.VISIBLE:View.INVISIBLE);
    }

}
