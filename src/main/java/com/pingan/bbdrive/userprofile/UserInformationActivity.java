/*
 * Edits the user's profile: head image, nickname, gender and age, with location only opened for
 * viewing. The profile arrives as a serialized extra in initView and is kept in mUserInfo; each
 * saved edit writes the new value into it along with the matching label, which is why initView
 * finishes the screen when the extra is missing. Gender and age are picked in dialogs and saved at
 * once through saveUserInfo, while nickname and head image come back from child screens through
 * onActivityResult. A new head image is scaled and uploaded, and only after the upload succeeds is
 * its URL saved to the server, shown and stored in preferences.
 */
package com.pingan.bbdrive.userprofile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pingan.bbdrive.BaseActivity;
import com.pingan.bbdrive.R;
import com.pingan.bbdrive.homepage.ChooseBirthdayDialog;
import com.pingan.bbdrive.homepage.ChooseGendarDialog;
import com.pingan.bbdrive.http.AppCallback;
import com.pingan.bbdrive.http.BaseResponse;
import com.pingan.bbdrive.http.RetrofitHelper;
import com.pingan.bbdrive.http.UserProfileService;
import com.pingan.bbdrive.http.response.MyDataResponse;
import com.pingan.bbdrive.utils.Constants;
import com.pingan.bbdrive.utils.FileUtil;
import com.pingan.bbdrive.utils.Logger;
import com.pingan.bbdrive.utils.PADUtil;
import com.pingan.bbdrive.utils.PhotoUtil;
import com.pingan.bbdrive.utils.PreferenceHelper;
import com.pingan.bbdrive.utils.ToastUtil;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import org.json.JSONObject;

import retrofit2.Call;

/**
 * 个人信息界面
 */
public class UserInformationActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Request codes passed to startActivityForResult; onActivityResult matches on them together
     * with RESULT_OK to pick a branch.
     */
    private static final int REQUEST_CODE_SET_HEAD = 0;
    private static final int REQUEST_CODE_SET_NICKNAME = 1;
    private static final int REQUEST_CODE_SET_GENDER = 2;
    private static final int REQUEST_CODE_SET_WORD = 3;

    public static final String BUNDLE_KEY_NICKNAME = "BUNDLE_KEY_GENDER";
    public static final String BUNDLE_KEY_GENDER = "BUNDLE_KEY_GENDER";
    public static final String BUNDLE_KEY_WORD = "BUNDLE_KEY_WORD";

    /**
     * Profile passed in by the caller; handlers read its current values to seed dialogs and child
     * screens, and write back each change the server accepts.
     */
    private MyDataResponse mUserInfo;

    //头像
    private RelativeLayout mRlHeadImage;
    //昵称
    private RelativeLayout mRlNickname;
    //性别
    private RelativeLayout mRlGender;
    //年龄
    private RelativeLayout mRlAge;
    //所在地
    private RelativeLayout mRlLocation;
    //头像
    private ImageView mIvHead;
    //昵称
    private TextView mTvNickname;
    //性别
    private TextView mTvGender;
    //年龄
    private TextView mTvAge;
    //所在地
    private TextView mTvPlace;

    private UserProfileService mSetGenderService = RetrofitHelper.createReq(UserProfileService.class);
    private UserProfileService mSetInformationService = RetrofitHelper.createReq(UserProfileService.class);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userprofile_information);
        PADUtil.onEvent(this, "我的", "进入\"个人信息\"页面");
        bindView();
        initView();
        setListener();
    }

    @Override
    public void onClick(View view) {
        // Read once per click and captured by the age callback below.
        final String appsId = PreferenceHelper.get("APPID");
        switch (view.getId()) {
            case R.id.rl_head_image ://设置头像
                startActivityForResult(ChooseHeadImageActivity.class,
                        REQUEST_CODE_SET_HEAD);
                break;
            case R.id.rl_nickname ://设置昵称
                Bundle name = new Bundle();
                name.putString(BUNDLE_KEY_GENDER, mUserInfo.nicknames);
                startActivityForResult(SetNickNameActivity.class,
                        REQUEST_CODE_SET_NICKNAME, name);
                break;
            case R.id.rl_location : //查看所在地
                startActivity(MyLocationActivity.class);
                break;
            case R.id.rl_gender:  //设置性别
                // The dialog is seeded with the stored numeric sex code.
                ChooseGendarDialog gendarDialog = new ChooseGendarDialog(this, mUserInfo.sex);
                gendarDialog.setOnGendarSelectedListener(new ChooseGendarDialog.OnGendarSelectedListener() {
                    @Override
                    public void onGendarSelected(final String gendar) {
                        ToastUtil.showLoadingToast(UserInformationActivity.this);
                        String appsId = PreferenceHelper.get("APPID");
                        //设置性别
                        String sex = "3";
                        if (gendar.equals("男")){
                            sex = "1";
                        }else if (gendar.equals("女")) {
                            sex = "2";
                        }
                        // Only the sixth argument, the sex code, is filled; the other positions
                        // are passed as null.
                        Call<BaseResponse> call = mSetGenderService.saveUserInfo(appsId, null, null, null, null, sex, null);
                        call.enqueue(new AppCallback<BaseResponse>() {
                            @Override
                            public void onSuccess(BaseResponse baseResponse) {
                                // The loading toast shown before the request is dismissed here
                                // and on failure.
                                ToastUtil.dismiss();
                                mTvGender.setText(gendar);
                                // The in-memory code becomes 1 when the label is "男" and 2 for any
                                // other label.
                                mUserInfo.sex = "男".equals(gendar) ? 1 : 2;
                                ToastUtil.showShortToast(mContext, R.string.set_success);
                            }

                            @Override
                            public void onFailure(Throwable throwable, String s) {
                                ToastUtil.dismiss();
                                ToastUtil.showShortToast(UserInformationActivity.this, R.string.save_fail_and_retry);
                            }
                        });
                    }
                });
                gendarDialog.show();
                break;
            case R.id.rl_age:  //设置年龄
                // The dialog starts from the stored age and reports the chosen value as a string.
                ChooseBirthdayDialog ageDialog = new ChooseBirthdayDialog(this, mUserInfo.age);
                ageDialog.setOnDateSelectedListener(new ChooseBirthdayDialog.OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(final String years) {
                        ToastUtil.showLoadingToast(UserInformationActivity.this);
                        // The chosen value travels in the fifth argument position, and every other
                        // position is null.
                        Call<BaseResponse> call = mSetInformationService.saveUserInfo(appsId, null, null, null, years, null, null);
                        call.enqueue(new AppCallback<BaseResponse>() {
                            @Override
                            public void onSuccess(BaseResponse baseResponse) {
                                ToastUtil.dismiss();
                                ToastUtil.showShortToast(mContext, R.string.set_success);
                                // The label and mUserInfo change only after the server accepts the
                                // value, so a failed save leaves both showing the old age.
                                mTvAge.setText(years);
                                mUserInfo.age = years;
                            }

                            @Override
                            public void onFailure(Throwable throwable, String s) {
                                ToastUtil.dismiss();
                                ToastUtil.showShortToast(UserInformationActivity.this, R.string.save_fail_and_retry);
                            }
                        });

                        Logger.e(TAG, "years:" + years);
                    }
                });
                ageDialog.show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Declared final so the nested upload and save callbacks below can use it.
        final String appsId = PreferenceHelper.get("APPID");
        super.onActivityResult(requestCode, resultCode, data);
        //昵称设置返回
        if (requestCode == REQUEST_CODE_SET_NICKNAME && resultCode == RESULT_OK) {
            ToastUtil.showShortToast(mContext, R.string.set_success);

            // The result Intent must be present whenever RESULT_OK is returned, because data is
            // dereferenced without a null check.
            String nickname = data.getStringExtra("BUNDLE_KEY_NICKNAME");
            mUserInfo.nicknames = nickname;
            mTvNickname.setText(nickname);
            // The nickname is also persisted under the NICKNAME preference key, in addition to the
            // in-memory profile and the label.
            PreferenceHelper.put("NICKNAME", nickname);
        } else if (requestCode == REQUEST_CODE_SET_GENDER && resultCode == RESULT_OK) { //性别设置返回
            ToastUtil.showShortToast(mContext, R.string.set_success);

            String gender = data.getStringExtra(BUNDLE_KEY_GENDER);
            // ConstantsParser.getSex turns the returned label back into the numeric code kept in
            // mUserInfo.
            mUserInfo.sex = Constants.ConstantsParser.getSex(gender);
            mTvGender.setText(gender);
        } else if (requestCode == REQUEST_CODE_SET_HEAD && resultCode == RESULT_OK) { //头像设置返回
            final String photoPath = data.getStringExtra("BUNDLE_KEY_PHOTO_TOKEN");
            // The object key joins the app id and a random file name with an underscore, so each
            // new head image gets its own key; the same fileName later builds the saved image URL.
            final String fileName = PreferenceHelper.get("APPID")
                    + "_" + FileUtil.getRandomFileName();
            Logger.e(TAG, "photoPath: " + photoPath);
            ToastUtil.showLoadingToast(this);

            //上传图片  七牛
            String qiniuKey = PreferenceHelper.get("QINIU_KEY");
            Logger.e(TAG, "qiniuKey present =" + (qiniuKey != null));
            // decodeFile loads the full image from the path that the head image screen returned.
            Bitmap bitmap = BitmapFactory.decodeFile(photoPath);

            // The image is scaled to exactly 150 by 150 pixels with filtering, whatever the source
            // aspect ratio, before it is turned into bytes for upload.
            Bitmap bp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
            UploadManager uploadManager = new UploadManager();
            // The third argument is the upload token read from the QINIU_KEY preference, and the
            // trailing null passes no extra upload options.
            uploadManager.put(PhotoUtil.parseBmpToByte(bp), fileName, qiniuKey,
                    new UpCompletionHandler() {
                @Override
                public void complete(String s, ResponseInfo info, JSONObject response) {
                    Logger.e(TAG, "info=" + info + ":key=" + s + ":response=" + response);
                    // An upload that failed leaves no image to point at: nothing is saved.
                    if (!info.isOK()) {
                        ToastUtil.dismiss();
                        ToastUtil.showShortToast(UserInformationActivity.this, R.string.save_fail_and_retry);
                        return;
                    }

                    //服务器保存头像
                    Call<BaseResponse> call = mSetInformationService.saveUserInfo(
                            appsId, null, "http://img-cdn.example/" + fileName,
                            null, null, null, null);
                    // The third argument position carries the image URL built from fileName, and
                    // the profile changes only if this server call succeeds.
                    call.enqueue(new AppCallback<BaseResponse>() {
                        @Override
                        public void onSuccess(BaseResponse baseResponse) {
                            ToastUtil.dismiss();
                            ToastUtil.showShortToast(mContext, R.string.set_success);
                            // On success the image view, the in-memory profile and the ALBUM_URL
                            // preference all receive the same URL, which keeps the three in step.
                            load(mIvHead, "http://img-cdn.example/" + fileName);
                            mUserInfo.albumurl = "http://img-cdn.example/" + fileName;
                            PreferenceHelper.put(
                                    "ALBUM_URL",
                                    "http://img-cdn.example/" + fileName
                            );
                        }

                        @Override
                        public void onFailure(Throwable throwable, String s) {
                            ToastUtil.dismiss();
                            // Among the save failures on this screen, only this branch passes the
                            // failure message to checkRepeatLogin before the retry toast.
                            checkRepeatLogin(s);
                            ToastUtil.showShortToast(UserInformationActivity.this
                                    , R.string.save_fail_and_retry);
                        }
                    });

                }
            }, null);

        }
    }

    private void bindView() {
        mRlHeadImage = findView(R.id.rl_head_image);
        mRlNickname = findView(R.id.rl_nickname);
        mRlLocation = findView(R.id.rl_location);
        mRlGender = findView(R.id.rl_gender);
        mRlAge = findView(R.id.rl_age);
        mIvHead = findView(R.id.iv_head);
        mTvNickname = findView(R.id.tv_nickname);
        mTvGender = findView(R.id.tv_gender);
        mTvAge = findView(R.id.tv_age);
        mTvPlace = findView(R.id.tv_place);
    }

    private void initView() {
        setBarTitle(R.string.person_information);
        // The caller must supply the serialized profile under BUNDLE_KEY_USER_INFO.
        mUserInfo = (MyDataResponse) getIntent().getSerializableExtra(
                "BUNDLE_KEY_USER_INFO");
        if (mUserInfo != null) {
            load(mIvHead, mUserInfo.albumurl);
            mTvNickname.setText(mUserInfo.nicknames);
            mTvGender.setText(Constants.ConstantsParser.getSexDescription(mUserInfo.sex));
            // Concatenating with an empty string turns the age into text; a null age would show as
            // the text "null".
            mTvAge.setText(mUserInfo.age + "");
        } else {
            // Without a profile the screen shows a retry hint and finishes, because every click
            // handler reads fields of mUserInfo.
            ToastUtil.showShortToast(mContext, R.string.hint_request_fail_and_retry);
            postFinish();
        }

    }

    private void setListener() {
        setBarLeftListener();
        mRlHeadImage.setOnClickListener(this);
        mRlNickname.setOnClickListener(this);
        mRlLocation.setOnClickListener(this);
        mRlGender.setOnClickListener(this);
        mRlAge.setOnClickListener(this);
    }
}
