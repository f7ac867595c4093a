/*
 * Binds one row of an income leaderboard on a single layout, and here rownum alone decides how the
 * rank is shown. convert sets the like count and icon, then draws the rank in one of three ways: a
 * medal for "1" to "3", nothing for "暂无排名", or a grouped number otherwise. Income, nickname,
 * avatar and level badge follow. Rows with no rank hide the like controls and show ll_no_chart.
 * Tapping the like icon runs clickLike, which updates the row at once and sends like or dislike
 * with the mType from setType.
 */
package com.pingan.bbdrive.trip.adapter;

import android.content.Context;
import android.view.View;

import com.pingan.bbdrive.R;
import com.pingan.bbdrive.http.AppCallback;
import com.pingan.bbdrive.http.BaseResponse;
import com.pingan.bbdrive.http.DriverService;
import com.pingan.bbdrive.http.RetrofitHelper;
import com.pingan.bbdrive.http.response.DriverFristResponse;
import com.pingan.bbdrive.utils.NumberUtil;
import com.pingan.bbdrive.utils.PreferenceHelper;
import com.pingan.bbdrive.view.recyclerview.CommonAdapter;
import com.pingan.bbdrive.view.recyclerview.ViewHolder;

import java.util.List;

import retrofit2.Call;

public class IncomeChartAdaper extends CommonAdapter<DriverFristResponse.IncomeRankingBean> {
    /**
     * One service per adapter, used by every row's like request.
     */
    private DriverService mDriverService;

    public void setType(int type) {
        mType = type;
    }

    /**
     * Sent unchanged with each like or dislike; it is 0 until setType is called.
     */
    private int mType;

    public IncomeChartAdaper(Context context, List<DriverFristResponse.IncomeRankingBean> datas) {
        super(context, R.layout.item_driver_friend_chart, datas);
        mDriverService = RetrofitHelper.createReq(DriverService.class);
    }

    @Override
    public void convert(final ViewHolder holder, final DriverFristResponse.IncomeRankingBean item) {
        holder.setOnClickListener(R.id.iv_like, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time because clickLike flips isZan on the item itself.
                boolean isLike = item.isZan;
                clickLike(holder, item, isLike);
            }
        });
        holder.setText(R.id.tv_like, "" + item.zanNum);
        holder.setTextColor(R.id.tv_like,
                item.isZan ? R.color.color_ff9600 : R.color.color_686868);
        holder.setImageResource(R.id.iv_like, item.isZan ? R.mipmap.ic_like_selected : R.mipmap.ic_like_nor);


        // rownum is matched as plain integer text here, for example "1", not "1.0".
        switch (item.rownum) {
            case "1":
                holder.setVisibility(R.id.tv_rank, View.INVISIBLE);
                holder.setVisibility(R.id.iv_rank, View.VISIBLE);
                holder.setImageResource(R.id.iv_rank, R.mipmap.ic_chart_first);
                break;
            case "2":
                holder.setVisibility(R.id.tv_rank, View.INVISIBLE);
                holder.setVisibility(R.id.iv_rank, View.VISIBLE);
                holder.setImageResource(R.id.iv_rank, R.mipmap.ic_chart_second);
                break;
            case "3":
                holder.setVisibility(R.id.tv_rank, View.INVISIBLE);
                holder.setVisibility(R.id.iv_rank, View.VISIBLE);
                holder.setImageResource(R.id.iv_rank, R.mipmap.ic_chart_third);
                break;
            // With no rank, both the number and the medal are hidden; the like controls are hidden
            // further down.
            case "暂无排名":
                holder.setVisibility(R.id.tv_rank, View.INVISIBLE);
                holder.setVisibility(R.id.iv_rank, View.INVISIBLE);
                break;
            default:
                holder.setVisibility(R.id.tv_rank, View.VISIBLE);
                holder.setVisibility(R.id.iv_rank, View.INVISIBLE);
                // Integer.parseInt is used, so rownum must be whole-number text; "123" gives 123.
                int rankNo = Integer.parseInt(item.rownum);
                // Same grouping as the earnings list: values below 10000 are shown as they are,
                // then there is one label per ten thousand. For example, 45678 shows "4万+", and
                // 100000 or more shows "10万+".
                if (rankNo < 10000) {
                    holder.setText(R.id.tv_rank, rankNo + "");
                } else if (rankNo >= 10000 && rankNo < 20000) {
                    holder.setText(R.id.tv_rank, "1万+");
                } else if (rankNo >= 20000 && rankNo < 30000) {
                    holder.setText(R.id.tv_rank, "2万+");
                } else if (rankNo >= 30000 && rankNo < 40000) {
                    holder.setText(R.id.tv_rank, "3万+");
                } else if (rankNo >= 40000 && rankNo < 50000) {
                    holder.setText(R.id.tv_rank, "4万+");
                } else if (rankNo >= 50000 && rankNo < 60000) {
                    holder.setText(R.id.tv_rank, "5万+");
                } else if (rankNo >= 60000 && rankNo < 70000) {
                    holder.setText(R.id.tv_rank, "6万+");
                } else if (rankNo >= 70000 && rankNo < 80000) {
                    holder.setText(R.id.tv_rank, "7万+");
                } else if (rankNo >= 80000 && rankNo < 90000) {
                    holder.setText(R.id.tv_rank, "8万+");
                } else if (rankNo >= 90000 && rankNo < 100000) {
                    holder.setText(R.id.tv_rank, "9万+");
                } else if (rankNo >= 100000) {
                    holder.setText(R.id.tv_rank, "10万+");
                }
                break;
        }
        // tv_mile_value in the shared layout is hidden in every row of this list.
        holder.setVisibility(R.id.tv_mile_value, View.GONE);
        // totalincome goes straight into keepTwoDecimal, with no string parse first.
        holder.setText(R.id.tv_score_mile_value,
                NumberUtil.keepTwoDecimal(item.totalincome) + "元");
        holder.setText(R.id.tv_nickname, item.nicknames);
        holder.load(R.id.iv_head, item.albumurl);
        switch (item.level) {
            case "1":
                holder.setImageResource(R.id.iv_grade, R.mipmap.ic_bronze);
                break;
            case "2":
                holder.setImageResource(R.id.iv_grade, R.mipmap.ic_silver);
                break;
            case "3":
                holder.setImageResource(R.id.iv_grade, R.mipmap.ic_gold);
                break;
            case "4":
                holder.setImageResource(R.id.iv_grade, R.mipmap.ic_diamond);
                break;
            default:
                break;

        }
        // Set in both branches because recycled holders may still carry the other state.
        if ("暂无排名".equals(item.rownum)) {
            holder.setVisibility(R.id.tv_like, View.GONE);
            holder.setVisibility(R.id.iv_like, View.GONE);
            holder.setVisibility(R.id.ll_no_chart, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.ll_no_chart, View.INVISIBLE);
            holder.setVisibility(R.id.tv_like, View.VISIBLE);
            holder.setVisibility(R.id.iv_like, View.VISIBLE);
        }

    }

    /**
     * Flips the icon, colour, count and isZan before the request is sent. With zanNum 3 and isLike
     * true, the row shows the plain icon, the 686868 colour and 2, then dislike is sent.
     */
    private void clickLike(ViewHolder holder, final DriverFristResponse.IncomeRankingBean item, boolean isLike) {
        String appsId = PreferenceHelper.get("APPID");

        holder.setImageResource(R.id.iv_like, isLike ? R.mipmap.ic_like_nor : R.mipmap.ic_like_selected);
        holder.setTextColor(R.id.tv_like,
                isLike ? R.color.color_686868 : R.color.color_ff9600);
        item.zanNum = isLike ? item.zanNum - 1 : item.zanNum + 1;
        holder.setText(R.id.tv_like, "" + item.zanNum);
        item.isZan = !item.isZan;

        Call<BaseResponse> call = isLike ?
                mDriverService.dislike(item.appid, appsId, mType) :
                mDriverService.like(item.appid, appsId, mType);

        // The empty callbacks leave the values set above in place whatever the server returns.
        call.enqueue(new AppCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {

            }

            @Override
            public void onFailure(Throwable throwable, String error) {

            }
        });
    }
}
