/*
 * Renders one row per driver in the safe-driving ranking list and lets the user like or unlike
 * that driver. Each call to convert binds the row's like count, like state, rank badge or text,
 * nickname, avatar, score, mileage and level badge from a SafeRankingBean. Tapping the like icon
 * runs clickLike, which first flips the bean and the row on screen and then sends a like or
 * dislike request. That request carries the type set through setType.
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

/**
 * 类型： 安全驾驶排行榜适配器 <br/>
 */
public class SafeChartAdapter extends CommonAdapter<DriverFristResponse.SafeRankingBean> {
    /**
     * Created once in the constructor and reused for every like or dislike request from any row.
     */
    private DriverService mDriverService;
    /**
     * Ranking type sent with each like or dislike request; stays 0 unless setType is called first.
     */
    private int          mType;

    public SafeChartAdapter(Context context, List<DriverFristResponse.SafeRankingBean> datas) {
        super(context, R.layout.item_trip_safe_rank, datas);
        mDriverService = RetrofitHelper.createReq(DriverService.class);
    }

    @Override
    public void convert(final ViewHolder holder, final DriverFristResponse.SafeRankingBean item) {
        holder.setOnClickListener(R.id.iv_like, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads isZan when the tap happens, not when the row was bound, so repeated taps
                // see the state left by the previous clickLike.
                boolean iszan = item.isZan;
                clickLike(holder, item, iszan);
            }
        });
        holder.setText(R.id.tv_like, item.zanNum + "");
        holder.setTextColor(R.id.tv_like, item.isZan ? R.color.color_ff9600 : R.color.color_686868);
        holder.setImageResource(R.id.iv_like, item.isZan ? R.mipmap.ic_like_selected : R.mipmap.ic_like_nor);
        // Ranks "1" to "3" show a medal image in place of the text. The 暂无排名 marker hides both
        // views. Any other value is parsed as a number for the text view.
        switch (item.rankNum) {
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
            case "暂无排名":
                holder.setVisibility(R.id.tv_rank, View.INVISIBLE);
                holder.setVisibility(R.id.iv_rank, View.INVISIBLE);
                break;
            default:
                holder.setVisibility(R.id.tv_rank, View.VISIBLE);
                holder.setVisibility(R.id.iv_rank, View.INVISIBLE);
                // Ranks below 10000 show as the number itself. Higher ranks round down to the
                // ten-thousand bucket, so "12345" gives "1万+", "95000" gives "9万+" and anything
                // from 100000 up gives "10万+".
                int rank = Integer.parseInt(item.rankNum);
                if (rank < 10000) {
                    holder.setText(R.id.tv_rank, rank + "");
                } else if (rank >= 10000 && rank < 20000) {
                    holder.setText(R.id.tv_rank, "1万+");
                } else if (rank >= 20000 && rank < 30000) {
                    holder.setText(R.id.tv_rank, "2万+");
                } else if (rank >= 30000 && rank < 40000) {
                    holder.setText(R.id.tv_rank, "3万+");
                } else if (rank >= 40000 && rank < 50000) {
                    holder.setText(R.id.tv_rank, "4万+");
                } else if (rank >= 50000 && rank < 60000) {
                    holder.setText(R.id.tv_rank, "5万+");
                } else if (rank >= 60000 && rank < 70000) {
                    holder.setText(R.id.tv_rank, "6万+");
                } else if (rank >= 70000 && rank < 80000) {
                    holder.setText(R.id.tv_rank, "7万+");
                } else if (rank >= 80000 && rank < 90000) {
                    holder.setText(R.id.tv_rank, "8万+");
                } else if (rank >= 90000 && rank < 100000) {
                    holder.setText(R.id.tv_rank, "9万+");
                } else if (rank >= 100000) {
                    holder.setText(R.id.tv_rank, "10万+");
                }
                break;
        }
        // Sets visibility on both branches because rows are recycled. Without that, a row once
        // bound to an unranked driver would keep its like controls hidden.
        if ("暂无排名".equals(item.rankNum)) {
            holder.setVisibility(R.id.tv_like, View.GONE);
            holder.setVisibility(R.id.iv_like, View.GONE);
            holder.setVisibility(R.id.ll_no_chart, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.tv_like, View.VISIBLE);
            holder.setVisibility(R.id.iv_like, View.VISIBLE);
            holder.setVisibility(R.id.ll_no_chart, View.GONE);
        }
        holder.setText(R.id.tv_nickname, item.nicknames);
        holder.load(R.id.iv_head, item.albumurl);
        holder.setText(R.id.tv_score_mile_value, item.drivingScore + "分/");
        holder.setText(R.id.tv_mile_value, NumberUtil.keepTwoDecimal(item.miles) + "公里");
        // Levels "1" to "4" map to bronze, silver, gold and diamond badges. Any other value clears
        // the image with resource 0, so a recycled row does not keep an old badge.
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
                holder.setImageResource(R.id.iv_grade, 0);
                break;
        }
    }

    /**
     * Updates the view and the bean before the network call, using iszan as the state before the
     * tap.
     */
    private void clickLike(ViewHolder holder, final DriverFristResponse.SafeRankingBean item, boolean iszan) {
        Call<BaseResponse> call = null;
        String appsId = PreferenceHelper.get("APPID");

        holder.setImageResource(R.id.iv_like, iszan ? R.mipmap.ic_like_nor : R.mipmap.ic_like_selected);
        holder.setTextColor(R.id.tv_like, iszan ? R.color.color_686868 : R.color.color_ff9600);
        // For example, a liked row with zanNum 5 becomes unliked with 4, and an unliked row with 5
        // becomes liked with 6.
        item.zanNum = iszan ? item.zanNum - 1 : item.zanNum + 1;
        holder.setText(R.id.tv_like, item.zanNum + "");
        item.isZan = !item.isZan;
        // Picks the endpoint from the old state: dislike when it was liked, like when it was not.
        if (iszan) {
            call = mDriverService.dislike(item.appid, appsId, mType);
        } else {
            call = mDriverService.like(item.appid, appsId, mType);
        }
        // Both callbacks are empty, so the toggled count and state stay on screen whatever the
        // server replies.
        call.enqueue(new AppCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {

            }

            @Override
            public void onFailure(Throwable th, String code) {
            }
        });
    }

    /**
     * Must be called before a like is tapped for the request to carry a type other than 0.
     */
    public void setType(int type) {
        mType = type;
    }
}
