/*
 * Shows two switches held on the server, trip recording and ranking participation, and lets the
 * user flip each one. onCreate binds the views, sets the title and listeners, then calls
 * onRequest, which fetches both switch values for the stored APPID and paints the icons. Each tap
 * on a switch sends the opposite Y/N value to the server. Only when that call succeeds do the icon
 * and the matching boolean field flip, so the fields follow the last server-confirmed state. The
 * tips text opens the help screen.
 */
package com.pingan.bbdrive.trip;

import android.os.Bundle;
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
import com.pingan.bbdrive.http.response.SwitchResponse;
import com.pingan.bbdrive.userprofile.HelpActivity;
import com.pingan.bbdrive.utils.PreferenceHelper;
import com.pingan.bbdrive.utils.ToastUtil;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

import retrofit2.Call;

/**
 * 类描述：行程设置
 **/
public class TripSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created in the constructor, before onCreate runs, so it is ready for onRequest and for every
     * click.
     */
    private UserProfileService mSettingService;
    /**
     * Local copy of the trip switch. It starts true, is overwritten by onRequest's response, then
     * flips after each successful switchTravel call.
     */
    private boolean mIsRecordTrip = true;
    /**
     * Works like mIsRecordTrip, but for the rank switch and switchRank.
     */
    private boolean mIsRankOn = true;

    private ImageView mIvSwitchTrip;
    private ImageView mIvSwitchJoin;
    private TextView mTvTip;
    private LinearLayout mLlSet;

    public TripSettingActivity() {
        mSettingService = RetrofitHelper.createReq(UserProfileService.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_setting);
        // Views must be found before setListener attaches click handlers and before the request
        // callbacks set their images.
        bindView();
        initView();
        setListener();
        onRequest();
    }

    private void bindView() {
        mIvSwitchTrip = findView(R.id.iv_switch_travel);
        mIvSwitchJoin = findView(R.id.iv_switch_rank);
        mTvTip = findView(R.id.tv_tips);
        mLlSet = findView(R.id.ll_set);
    }

    private void initView() {
        setBarTitle(R.string.trip_setting);
    }

    private void setListener() {
        setBarLeftListener();
        mIvSwitchTrip.setOnClickListener(this);
        mIvSwitchJoin.setOnClickListener(this);
        mTvTip.setOnClickListener(this);
    }

    @Override
    protected void onRequest() {
        // The settings block stays hidden while the values load, so the default icons aren't
        // shown. Both callbacks make it visible again.
        mLlSet.setVisibility(View.GONE);
        final LoadingDialog ld = new LoadingDialog(this);
        // The dialog is closed in both the success and the failure callback.
        ld.setInterceptBack(false).show();
        String appsId = PreferenceHelper.get("APPID");
        Call<SwitchResponse> call = mSettingService.getSwitchInfo(appsId);
        call.enqueue(new AppCallback<SwitchResponse>() {
            @Override
            public void onSuccess(SwitchResponse response) {
                // A flag counts as on only when the server sends exactly "Y". "N", any other text
                // or null all give off, because equals is called on the literal.
                mIsRankOn = ("Y").equals(response.SwitchInfo.isrank);
                mIsRecordTrip = ("Y").equals(response.SwitchInfo.istravel);

                mIvSwitchJoin.setImageResource(mIsRankOn ? R.mipmap.ic_switch_on : R.mipmap.ic_switch_off);
                mIvSwitchTrip.setImageResource(mIsRecordTrip ? R.mipmap.ic_switch_on : R.mipmap.ic_switch_off);
                ToastUtil.dismiss();
                ld.close();
                mLlSet.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Throwable throwable, String error) {
                // On failure the fields keep their current values, which are true before the first
                // successful load.
                checkRepeatLogin(error);
                ToastUtil.dismiss();
                ld.close();
                mLlSet.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Read on every click, so each request uses whatever APPID is stored at that moment.
        String appsId = PreferenceHelper.get("APPID");
        switch (v.getId()) {
            case R.id.iv_switch_travel:
                ToastUtil.showLoadingToast(this);
                // The request carries the value after the flip: with mIsRecordTrip true it sends
                // "N", and with false it sends "Y".
                Call<BaseResponse> pushCall = mSettingService.switchTravel(appsId,
                        mIsRecordTrip ? "N" : "Y");
                pushCall.enqueue(new AppCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        ToastUtil.showShortToast(TripSettingActivity.this, R.string.set_success);
                        // The icon is chosen from the old value before the field is toggled: true
                        // shows the off image, then the field becomes false.
                        mIvSwitchTrip.setImageResource(mIsRecordTrip ? R.mipmap.ic_switch_off : R.mipmap.ic_switch_on);
                        mIsRecordTrip = !mIsRecordTrip;
                        PreferenceHelper.put("IS_RECORD_TRIP", mIsRecordTrip ? "N" :
                                "Y");
                    }

                    @Override
                    public void onFailure(Throwable throwable, String error) {
                        // Nothing is toggled here, so the icon and field stay at the value the
                        // server last confirmed.
                        checkRepeatLogin(error);
                        ToastUtil.dismiss();
                        ToastUtil.showShortToast(TripSettingActivity.this, R.string.set_fail);
                    }
                });
                break;
            case R.id.iv_switch_rank:
                ToastUtil.showLoadingToast(this);
                // Same scheme as the travel switch, driven by mIsRankOn and switchRank.
                Call<BaseResponse> rankCall = mSettingService.switchRank(appsId,
                        mIsRankOn ? "N" : "Y");
                rankCall.enqueue(new AppCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        ToastUtil.showShortToast(TripSettingActivity.this, R.string.set_success);
                        mIvSwitchJoin.setImageResource(mIsRankOn ? R.mipmap.ic_switch_off : R.mipmap.ic_switch_on);
                        mIsRankOn = !mIsRankOn;
                        PreferenceHelper.put("IS_JOIN_CHART", mIsRankOn ? "N" : "Y");
                    }

                    @Override
                    public void onFailure(Throwable throwable, String error) {
                        checkRepeatLogin(error);
                        ToastUtil.showShortToast(TripSettingActivity.this, R.string.set_fail);
                    }
                });
                break;

            case R.id.tv_tips:
                startActivity(HelpActivity.class);
                break;
            default:
                break;
        }
    }
}
