/*
 * Shows each installment of a reward as a row with a period label, a valid date and an amount, and
 * turns the status code into the button's label and background. Tapping the button opens
 * BonusInstructionActivity with a code under ACTIVE_NUM and the status under ACTIVE_STATUS. For
 * status "1" the code comes from a getRewardBySeqNo request made through the adapter's own
 * UserProfileService. For status "2" it is the valid_code already held by the bean.
 */
package com.pingan.bbdrive.userprofile.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.pingan.bbdrive.R;
import com.pingan.bbdrive.http.RetrofitHelper;
import com.pingan.bbdrive.http.UserProfileService;
import com.pingan.bbdrive.http.response.ActivationCodeResponse;
import com.pingan.bbdrive.http.response.RewardDetailResponse;
import com.pingan.bbdrive.userprofile.BonusInstructionActivity;
import com.pingan.bbdrive.utils.NumberUtil;
import com.pingan.bbdrive.view.recyclerview.CommonAdapter;
import com.pingan.bbdrive.view.recyclerview.ViewHolder;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BonusReceiveAdapter extends CommonAdapter<RewardDetailResponse.ResultBean> {
    /**
     * Intent extra key for the code handed to BonusInstructionActivity; the receiving activity
     * must read the same key.
     */
    public static final String ACTIVE_NUM = "ACTIVE_NUM";
    public static final String ACTIVE_STATUS = "ACTIVE_STATUS";
    /**
     * Created once per adapter through RetrofitHelper and shared by every row's click listener.
     */
    private UserProfileService mUserProfileService = RetrofitHelper
            .createReq(UserProfileService.class);
    /**
     * Kept so that the asynchronous callback can start the activity; it is the context given to
     * the constructor.
     */
    private Context mContext;

    public BonusReceiveAdapter(Context context, List<RewardDetailResponse.ResultBean> datas) {
        super(context, R.layout.item_userprofile_receive_bonus, datas);
        mContext = context;
    }

    @Override
    public void convert(ViewHolder holder, final RewardDetailResponse.ResultBean bean) {
        // The period label embeds timesnum as converted by NumberUtil.getCnNum.
        holder.setText(R.id.tv_collection_cycle, "第" + NumberUtil.getCnNum(bean.timesnum) + "期领取金额");
        holder.setText(R.id.tv_receive_time, bean.valid_date);
        holder.setText(R.id.tv_receive_value, "+" + NumberUtil.keepTwoDecimal(bean.reward));
        // Each of the codes "0" to "4" picks a label and a background. "1" and "2" use the ff9600
        // drawable and the rest use the bbbbbb one; "1" and "2" are also the only codes the click
        // listener acts on. Switching on a String throws NullPointerException when status is null,
        // and any other value sets nothing here.
        switch (bean.status) {
            case "0":
                holder.setText(R.id.tv_receive_btn, "待领取");
                holder.setBackgroundResource(R.id.tv_receive_btn, R.drawable.bg_rectangle_btn_4_bbbbbb);
                break;
            case "1":
                holder.setText(R.id.tv_receive_btn, "可领取");
                holder.setBackgroundResource(R.id.tv_receive_btn, R.drawable.bg_rectangle_btn_4_ff9600);
                break;
            case "2":
                holder.setText(R.id.tv_receive_btn, "领取中");
                holder.setBackgroundResource(R.id.tv_receive_btn, R.drawable.bg_rectangle_btn_4_ff9600);
                break;
            case "3":
                holder.setText(R.id.tv_receive_btn, "已领取");
                holder.setBackgroundResource(R.id.tv_receive_btn, R.drawable.bg_rectangle_btn_4_bbbbbb);
                break;
            case "4":
                holder.setText(R.id.tv_receive_btn, "已冻结");
                holder.setBackgroundResource(R.id.tv_receive_btn, R.drawable.bg_rectangle_btn_4_bbbbbb);
                break;
        }
        // A new listener is set on every bind and captures this row's bean, so a reused view
        // always acts on the item it currently shows. The status is read when the tap happens, not
        // when the row is bound.
        holder.setOnClickListener(R.id.tv_receive_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("1".equals(bean.status)) {
                    // Requests the code for this period by timesnum and policyno. enqueue runs the
                    // call asynchronously, and Retrofit on Android delivers the callback on the
                    // main thread.
                    Call<ActivationCodeResponse> call = mUserProfileService.getRewardBySeqNo(bean.timesnum, bean.policyno);
                    call.enqueue(new Callback<ActivationCodeResponse>() {
                        @Override
                        public void onResponse(Call<ActivationCodeResponse> call, Response<ActivationCodeResponse> response) {
                            // An HTTP error or a reply without a result carries no code: nothing opens.
                            if (response.body() == null || response.body().result == null) {
                                return;
                            }
                            Intent it = new Intent(mContext, BonusInstructionActivity.class);
                            it.putExtra(ACTIVE_NUM, response.body().result.smsCode);
                            // Normally "1", the status that was checked when the button was
                            // tapped.
                            it.putExtra(ACTIVE_STATUS, bean.status);
                            mContext.startActivity(it);
                        }

                        @Override
                        public void onFailure(Call<ActivationCodeResponse> call, Throwable throwable) {

                        }
                    });
                } else if ("2".equals(bean.status)) {
                    // Status "2" needs no request: the code already on the bean, valid_code, is
                    // passed directly.
                    Intent it = new Intent(mContext, BonusInstructionActivity.class);
                    it.putExtra(ACTIVE_NUM, bean.valid_code);
                    it.putExtra(ACTIVE_STATUS, bean.status);
                    mContext.startActivity(it);
                }
            }
        });
    }
}
