/*
 * Binds each RewardInfoResponse.ResultBean to a my-bonus row. The row shows the taken, remaining
 * and total reward, each passed through NumberUtil.keepTwoDecimal, plus the effective date as
 * received.
 */
package com.pingan.bbdrive.userprofile.adapter;

import android.content.Context;

import com.pingan.bbdrive.R;
import com.pingan.bbdrive.http.response.RewardInfoResponse;
import com.pingan.bbdrive.utils.NumberUtil;
import com.pingan.bbdrive.view.recyclerview.CommonAdapter;
import com.pingan.bbdrive.view.recyclerview.ViewHolder;

import java.util.List;

public class BonusAdapter extends CommonAdapter<RewardInfoResponse.ResultBean> {
    public BonusAdapter(Context context, List<RewardInfoResponse.ResultBean> datas) {
        super(context, R.layout.item_userprofile_my_bonus, datas);
    }

    @Override
    public void convert(ViewHolder holder, RewardInfoResponse.ResultBean bonusBean) {
        holder.setText(R.id.tv_take_reward, "" + NumberUtil.keepTwoDecimal(bonusBean.take_reward));
        holder.setText(R.id.tv_wait_reward, "" + NumberUtil.keepTwoDecimal(bonusBean.surplus_reward));
        // The total is formed from surplus_reward and take_reward before keepTwoDecimal is
        // applied. Unlike the other two amounts, it always carries a leading "+".
        holder.setText(R.id.tv_total_reward, "+" + NumberUtil.keepTwoDecimal(bonusBean.surplus_reward + bonusBean.take_reward));
        holder.setText(R.id.tv_date, bonusBean.effective_date);
    }
}
