/*
 * Edits the user's nickname and saves it to the server. The text is trimmed, and an empty result
 * is rejected before any request is made. After a successful save the name is stored in
 * preferences under "NICKNAME" and returned to the caller under BUNDLE_KEY_NICKNAME with RESULT_OK
 * before the activity finishes. A failed save calls checkRepeatLogin and shows a retry toast,
 * leaving the field as typed.
 */
package com.pingan.bbdrive.userprofile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pingan.bbdrive.BaseActivity;
import com.pingan.bbdrive.R;
import com.pingan.bbdrive.http.AppCallback;
import com.pingan.bbdrive.http.BaseResponse;
import com.pingan.bbdrive.http.RetrofitHelper;
import com.pingan.bbdrive.http.UserProfileService;
import com.pingan.bbdrive.utils.PreferenceHelper;
import com.pingan.bbdrive.utils.ToastUtil;
import com.pingan.bbdrive.view.ClearEditText;

import retrofit2.Call;

/**
 * 重置昵称页面
 */

public class SetNickNameActivity extends BaseActivity implements View.OnClickListener {
    public static final String BUNDLE_KEY_NICKNAME = "BUNDLE_KEY_NICKNAME";
    private TextView mTvCancel, mTvSave;
    private ClearEditText mCetNickname;
    private UserProfileService mSetNameService = RetrofitHelper.createReq(UserProfileService.class);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userprofile_set_nickname);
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
                // The loading toast is shown before validation, so the empty-name path must
                // dismiss it itself.
                ToastUtil.showLoadingToast(this);
                String appsId = PreferenceHelper.get("APPID");
                // Trimming turns "  Tom " into "Tom", and turns input made only of spaces into an
                // empty string, which the check below rejects.
                final String nickname = mCetNickname.getText().toString().trim();
                if (TextUtils.isEmpty(nickname)){
                    ToastUtil.dismiss();
                    ToastUtil.showShortToast(this,"昵称为空");
                    // Leaves the switch without enqueuing a request, so nothing is saved.
                    break;
                }
                // Only the nickname argument is filled in; the other fields of saveUserInfo are
                // passed as null.
                Call<BaseResponse> call = mSetNameService.saveUserInfo(appsId,nickname,null,null,null,null,null);
                call.enqueue(new AppCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        ToastUtil.dismiss();
                        // The local copy is updated only after the server accepts the name.
                        PreferenceHelper.put("NICKNAME", nickname);
                        Intent intent = new Intent();
                        intent.putExtra(BUNDLE_KEY_NICKNAME, nickname);
                        setResult(Activity.RESULT_OK,intent);
                        finish();
                    }

                    @Override
                    public void onFailure(Throwable throwable, String statusCode) {
                        checkRepeatLogin(statusCode);
                        ToastUtil.dismiss();
                        ToastUtil.showShortToast(SetNickNameActivity.this,R.string.save_fail_and_retry);
                    }
                });

                break;
        }
    }

    private void bindView() {
        mTvCancel = findView(R.id.tv_header_cancel);
        mTvSave = findView(R.id.tv_header_save);
        mCetNickname = findView(R.id.cet_nickname);
    }

    private void initView() {
        // The starting text is read from the extra named by SetGenderActivity.BUNDLE_KEY_GENDER,
        // so callers must put the current nickname under that key.
        String currentName = getIntent().getStringExtra(SetGenderActivity.BUNDLE_KEY_GENDER);
        mCetNickname.setText(currentName);
    }

    private void setListener(){
        mTvCancel.setOnClickListener(this);
        mTvSave.setOnClickListener(this);
    }

}
