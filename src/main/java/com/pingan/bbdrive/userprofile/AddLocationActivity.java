/*
 * Collects a recipient name, phone number, area and street address for a new shipping address and
 * saves it to the server through UserProfileService. onCreate binds the views, sets the title and
 * wires the clicks. onClick sends the area icon to a place-picker dialog, the switch icon to the
 * default-address flag, and the save button to a chain of checks that stops at the first bad field
 * with a toast. The trimmed values go back to the caller with RESULT_OK, and the screen closes,
 * only after the save call succeeds.
 */
package com.pingan.bbdrive.userprofile;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pingan.bbdrive.BaseActivity;
import com.pingan.bbdrive.R;
import com.pingan.bbdrive.http.AppCallback;
import com.pingan.bbdrive.http.BaseResponse;
import com.pingan.bbdrive.http.RetrofitHelper;
import com.pingan.bbdrive.http.UserProfileService;
import com.pingan.bbdrive.utils.PreferenceHelper;
import com.pingan.bbdrive.utils.ToastUtil;
import com.pingan.bbdrive.utils.Validator;

import retrofit2.Call;

/**
 * 新增收货地址
 */
public class AddLocationActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mIvArea;
    private ImageView mIvSetDefautLocation;
    private TextView mTvArea;
    private EditText mEtLocation;
    private TextView mTvSave;
    private EditText mEtName;
    private EditText mEtPhone;
    /**
     * Starts true, so the address is sent as default unless the switch is tapped; each tap flips
     * it and swaps the switch icon to match.
     */
    private boolean mIsDeafaultLocation = true;// 是否设置为默认地址
    private UserProfileService mUserProfileService = RetrofitHelper.createReq(UserProfileService.class);

    /**
     * Extra keys on the result Intent, shared with whichever activity started this one for a
     * result.
     */
    public static final String NAME = "name";
    public static final String PHONE = "phone";
    public static final String LOCATION = "location";
    public static final String DETAIL_LOCATION = "detailLocation";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_location);
        bindView();
        initView();
        setListener();
    }

    private void bindView() {
        mIvArea = findView(R.id.iv_area);
        mTvArea = findView(R.id.tv_area);
        mTvSave = findView(R.id.tv_save);
        mEtName = findView(R.id.et_name);
        mEtPhone = findView(R.id.et_phone);
        mEtLocation = findView(R.id.et_detail_location);
        mIvSetDefautLocation = findView(R.id.iv_switch_defaut_location);
    }

    private void initView() {
        setBarTitle(R.string.new_location);
    }

    private void setListener() {
        setBarLeftListener();
        mIvArea.setOnClickListener(this);
        mTvSave.setOnClickListener(this);
        mIvSetDefautLocation.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_area:// 所在地区
                // A new dialog is built on every tap; its callback only writes the chosen text
                // into mTvArea, which the save branch later reads back.
                ChoosePlaceDialog placeDialog = new ChoosePlaceDialog(this, "深圳");
                placeDialog.setOnAreaSelectedListener(new ChoosePlaceDialog.OnAreaSelectedListener() {
                    @Override
                    public void onAreaSelected(String area) {
                        mTvArea.setText(area);
                    }
                });
                placeDialog.show();
                break;
            case R.id.tv_save:// 保存
                String name = mEtName.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.showShortToast(mContext, "收货人不能为空");
                    return;
                }
                String phoneNumber = mEtPhone.getText().toString().trim();
                // canGetCaptcha shows its own toast for an empty or malformed number, so this
                // branch only has to return.
                if (!canGetCaptcha(phoneNumber)) {
                    return;
                }
                // The area label counts as unset only while it still reads the prompt text; any
                // other text, including what the place dialog wrote, is accepted.
                String area = mTvArea.getText().toString().trim();
                if (area.equals("请选择")) {
                    ToastUtil.showShortToast(mContext, "请选择所在地区");
                    return;
                }
                String detailLocation = mEtLocation.getText().toString().trim();
                if (TextUtils.isEmpty(detailLocation)) {
                    ToastUtil.showShortToast(mContext, "详细地址不能为空");
                    return;
                }

                String appsId = PreferenceHelper.get("APPID");
                // The loading toast stays up until a callback runs, which is why both onSuccess
                // and onFailure call ToastUtil.dismiss first.
                ToastUtil.showLoadingToast(AddLocationActivity.this);
                // The default flag is sent as "Y" or "N", and the last argument is always an empty
                // string here.
                Call<BaseResponse> call = mUserProfileService.saveUserAddress(appsId, name, phoneNumber, area, detailLocation,
                        mIsDeafaultLocation ? "Y" : "N", "");
                // Hands the trimmed values back to the caller under the keys declared above, once the
                // server has saved them; on a failure the screen stays open with what was typed.
                final Intent it = new Intent();
                it.putExtra(NAME, name);
                it.putExtra(PHONE, phoneNumber);
                it.putExtra(LOCATION, area);
                it.putExtra(DETAIL_LOCATION, detailLocation);
                call.enqueue(new AppCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        ToastUtil.dismiss();
                        ToastUtil.showShortToast(mContext, R.string.set_success);
                        setResult(RESULT_OK, it);
                        finish();
                    }

                    @Override
                    public void onFailure(Throwable t, String response) {
                        ToastUtil.dismiss();
                        checkRepeatLogin(response);
                        // On failure the fields keep their input, so the user can tap save again
                        // without retyping.
                        ToastUtil.showShortToast(mContext, R.string.save_fail_and_retry);

                    }
                });
                break;
            case R.id.iv_switch_defaut_location:// 切换是否设为默认地址
                mIsDeafaultLocation = !mIsDeafaultLocation;
                // The icon is set from the flag after each toggle, so the switch always shows the
                // value that will be sent.
                mIvSetDefautLocation.setImageResource(mIsDeafaultLocation ? R.mipmap.ic_switch_on : R.mipmap.ic_switch_off);
                break;
        }
    }

    /**
     * Returns true only when Validator reports neither PHONE_EMPTY nor PHONE_IRREGULAR, showing
     * the matching hint toast otherwise; validatePhone may run twice on the same string.
     */
    private boolean canGetCaptcha(String phone) {
        boolean canGet = false;
        if (Validator.validatePhone(phone) == Validator.PHONE_EMPTY) {// 校验电话为空
            ToastUtil.showShortToast(this, R.string.phone_empty_hint);
        } else if (Validator.validatePhone(phone) == Validator.PHONE_IRREGULAR) {// 校验电话不合法
            ToastUtil.showShortToast(this, R.string.phone_irregular_hint);
        } else {
            canGet = true;
        }
        return canGet;
    }

}
