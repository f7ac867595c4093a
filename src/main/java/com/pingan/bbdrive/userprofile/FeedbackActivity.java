/*
 * Sends the user's written feedback to the server together with device details and a text file
 * from the app's files directory. onClick validates the trimmed text, then gathers the app id from
 * preferences, the telephony device id, the model, the OS release and the app version. It makes
 * sure the file exists and posts everything as one multipart request. A successful reply closes
 * the screen with a toast; a failure runs the login check and keeps the screen open.
 */
package com.pingan.bbdrive.userprofile;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pingan.bbdrive.BaseActivity;
import com.pingan.bbdrive.R;
import com.pingan.bbdrive.http.AppCallback;
import com.pingan.bbdrive.http.BaseResponse;
import com.pingan.bbdrive.http.RetrofitHelper;
import com.pingan.bbdrive.http.UserProfileService;
import com.pingan.bbdrive.utils.DeviceUtil;
import com.pingan.bbdrive.utils.Logger;
import com.pingan.bbdrive.utils.PreferenceHelper;
import com.pingan.bbdrive.utils.ToastUtil;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTvName;
    private TextView mTvSubmit;
    private EditText mEtUserIdeals;
    private UserProfileService mUserProfileService;

    public FeedbackActivity() {
        mUserProfileService = RetrofitHelper.createReq(UserProfileService.class);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userprofile_feedback_opinion);
        bindView();
        initView();
        setListener();
    }

    private void bindView() {
        mTvName = findView(R.id.tv_name);
        mTvSubmit = findView(R.id.tv_submit);
        mEtUserIdeals = findView(R.id.et_user_idels);
    }

    private void initView() {
        setBarTitle(R.string.feed_opinion);
        String name = PreferenceHelper.get("NICKNAME");
        // The greeting resource is a format string, and the stored nickname fills its placeholder.
        mTvName.setText(String.format(getString(R.string.hello_u), name));
    }

    private void setListener() {
        setBarLeftListener();
        mTvSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                // Validation runs on the trimmed text, so whitespace alone counts as empty. "  abc
                // " is judged as 3 characters and gets the length tip, because the minimum is 10.
                String suggestion = mEtUserIdeals.getText().toString().trim();
                if (TextUtils.isEmpty(suggestion)) {
                    ToastUtil.showShortToast(mContext, getString(R.string.empty_tips));
                } else if (suggestion.length() < 10) {
                    ToastUtil.showShortToast(mContext, getString(R.string.empty_tips_length));
                } else {
                    String appsId = PreferenceHelper.get("APPID");
                    TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
                    String terminalNo = tm.getDeviceId();
                    String deviceType = Build.MODEL;
                    String osVersion = Build.VERSION.RELEASE;

                    File file = getFilesDir();
                    String path = file.toString();
                    // The upload file lives in the directory from getFilesDir. It is created empty
                    // when absent so the multipart part has a file to read.
                    file = new File(file,"pingan.txt");
                    Logger.e(TAG,"file.exists():"+file.exists());
                     if(!file.exists()){
                         try {
                             file.createNewFile();
                             Logger.e(TAG,"file.exists():"+file.exists());
                         } catch (IOException e) {
                             // A failed create is only printed; the request is still built and
                             // sent.
                             e.printStackTrace();
                         }
                     }
                    Logger.e(TAG,"file.exists():"+file.exists());
                    // The file goes as a text/plain body under the form field name upFile,
                    // carrying the file's own name.
                    RequestBody fileBody = RequestBody.create(okhttp3.MediaType.parse("text/plain"), file);
                    MultipartBody.Part upFile = MultipartBody.Part.createFormData("upFile", file.getName(), fileBody);
                    // The suggestion text travels as its own request body, next to the file part,
                    // with a multipart/form-data media type.
                    RequestBody requestBody_des =
                            RequestBody.create(
                                    okhttp3.MediaType.parse("multipart/form-data")
                                    , suggestion
                            );
                    String appVersion = DeviceUtil.getVersion(mContext);
                    Call call = mUserProfileService.postUploadDrivngDataFile(appsId, terminalNo, deviceType, osVersion, appVersion, requestBody_des, upFile);
                    call.enqueue(new AppCallback() {
                        @Override
                        public void onSuccess(BaseResponse baseResponse) {
                            finish();
                            ToastUtil.showShortToast(mContext,"上传成功");
                        }

                        @Override
                        public void onFailure(Throwable throwable, String statusCode) {
                            checkRepeatLogin(statusCode);
                            // On failure the typed text stays in the field, so tapping submit
                            // again sends it in a fresh request.
                            ToastUtil.showShortToast(mContext,"网络错误，请再试一次");
                        }
                    });
                }
                break;
            default:
                break;
        }
    }
}
