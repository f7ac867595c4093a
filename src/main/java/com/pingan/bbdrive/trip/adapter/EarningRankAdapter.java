/*
 * Binds one row of an earnings leaderboard, where every row uses one layout and view type 0.
 * convert fills the like count and icon, picks how the rank is drawn, then sets the level badge,
 * income, nickname and avatar. Rows are split by rankNo. Any value other than "-1" shows the v_me
 * marker and a text rank built from rankNo. Rows with "-1" take their position from rownum, with
 * medal images for the top three. Tapping the like icon goes through clickLike, which updates the
 * row at once and then sends like or dislike with the mType given by setType.
 */
package com.pingan.bbdrive.trip.adapter;

import android.content.Context;
import android.view.View;

import com.pingan.bbdrive.R;
import com.pingan.bbdrive.http.AppCallback;
import com.pingan.bbdrive.http.BaseResponse;
import com.pingan.bbdrive.http.DriverService;
import com.pingan.bbdrive.http.RetrofitHelper;
import com.pingan.bbdrive.http.response.RankRespose;
import com.pingan.bbdrive.utils.NumberUtil;
import com.pingan.bbdrive.utils.PreferenceHelper;
import com.pingan.bbdrive.view.recyclerview.MultiItemAdapter;
import com.pingan.bbdrive.view.recyclerview.ViewHolder;

import java.util.List;

import retrofit2.Call;

/**
 * 类描述：收入排行榜
 **/

public class EarningRankAdapter extends MultiItemAdapter<RankRespose.RankingBean> {
    /**
     * Created once per adapter and shared by every row's like request.
     */
    private DriverService driverService;

    public EarningRankAdapter(Context context, List<RankRespose.RankingBean> datas) {
        super(context, datas);
        driverService = RetrofitHelper.createReq(DriverService.class);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_trip_income_rank;
    }

    @Override
    protected int getViewType(int position) {
        // One view type for every position; getLayoutId ignores it and returns the same layout.
        return 0;
    }

    @Override
    protected void convert(final ViewHolder holder, final RankRespose.RankingBean item, int viewType) {

        holder.setOnClickListener(R.id.iv_like, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isZan is read when the icon is tapped, not when the row is bound, because
                // clickLike flips it on the item. A value captured at bind time would send the
                // same request on every tap until the row is rebound.
                boolean isLike = item.isZan;
                clickLike(holder, item, isLike);
            }
        });
        holder.setText(R.id.tv_like, "" + item.zanNum);
        holder.setTextColor(R.id.tv_like,
                item.isZan ? R.color.color_ff9600 : R.color.color_686868);
        holder.setImageResource(R.id.iv_like, item.isZan ? R.mipmap.ic_like_selected : R.mipmap.ic_like_nor);

        // A rankNo of "-1" sends the row to the rownum branch. Every other value takes this
        // branch, which shows v_me and a text rank instead of a medal image.
        if (!item.rankNo.equals("-1")) {
            holder.setVisibility(R.id.v_me, View.VISIBLE);
            holder.setVisibility(R.id.iv_rank, View.INVISIBLE);

            // The text "暂无排名" (no rank yet) hides the like controls and shows ll_no_chart in place
            // of a number.
            if (item.rankNo.equals("暂无排名")) {
                holder.setVisibility(R.id.tv_like, View.GONE);
                holder.setVisibility(R.id.iv_like, View.GONE);
                holder.setVisibility(R.id.ll_no_chart, View.VISIBLE);
                holder.setVisibility(R.id.tv_rank, View.INVISIBLE);
            } else {
                holder.setVisibility(R.id.ll_no_chart, View.INVISIBLE);
                // rankNo may arrive as a decimal string. Parsing it as a float and casting drops
                // the fraction, so "123.0" gives 123.
                int rankNo = (int) Float.parseFloat(item.rankNo);

                holder.setVisibility(R.id.tv_like, View.VISIBLE);
                holder.setVisibility(R.id.iv_like, View.VISIBLE);
                holder.setVisibility(R.id.tv_rank, View.VISIBLE);
                // Ranks below 10000 are shown as they are. Larger ones are grouped by tens of
                // thousands, so 23456 shows "2万+", and anything from 100000 up shows "10万+".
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
            }

        } else {
            // Here the position comes from rownum, matched as text in decimal form. "1.0" to "3.0"
            // get the first, second and third medal images and hide the number.
            switch (item.rownum) {
                case "1.0":
                    holder.setVisibility(R.id.tv_rank, View.INVISIBLE);
                    holder.setVisibility(R.id.iv_rank, View.VISIBLE);
                    holder.setImageResource(R.id.iv_rank, R.mipmap.ic_chart_first);
                    break;
                case "2.0":
                    holder.setVisibility(R.id.tv_rank, View.INVISIBLE);
                    holder.setVisibility(R.id.iv_rank, View.VISIBLE);
                    holder.setImageResource(R.id.iv_rank, R.mipmap.ic_chart_second);
                    break;
                case "3.0":
                    holder.setVisibility(R.id.tv_rank, View.INVISIBLE);
                    holder.setVisibility(R.id.iv_rank, View.VISIBLE);
                    holder.setImageResource(R.id.iv_rank, R.mipmap.ic_chart_third);
                    break;
                default:
                    holder.setVisibility(R.id.tv_rank, View.VISIBLE);
                    holder.setVisibility(R.id.iv_rank, View.INVISIBLE);
                    // Other positions are parsed as a float and cast, so "15.0" is shown as 15.
                    holder.setText(R.id.tv_rank, ((int) Float.parseFloat(item.rownum)) + "");
                    break;
            }
            // Visibility is set in both branches because holders are reused. A holder last bound
            // with v_me or ll_no_chart shown would otherwise keep them.
            holder.setVisibility(R.id.v_me, View.GONE);
            holder.setVisibility(R.id.ll_no_chart, View.INVISIBLE);

            holder.setVisibility(R.id.tv_like, View.VISIBLE);
            holder.setVisibility(R.id.iv_like, View.VISIBLE);
        }


        // Levels "1" to "4" map to bronze, silver, gold and diamond images. Any other level leaves
        // iv_grade as it was.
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

        // totalincome arrives as text; it is parsed as a float, formatted by
        // NumberUtil.keepTwoDecimal and given the 元 suffix.
        holder.setText(R.id.tv_score_mile_value, NumberUtil.keepTwoDecimal(Float.parseFloat(item.totalincome)) + "元");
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

    }

    /**
     * Updates the row before the request is sent: the icon and colour switch to the new state,
     * zanNum moves by one and isZan flips. With zanNum 5 and isLike false, the row shows the
     * selected icon, the ff9600 colour and 6, and like is called.
     */
    private void clickLike(ViewHolder holder, final RankRespose.RankingBean item, boolean isLike) {
        String appsId = PreferenceHelper.get("APPID");

        holder.setImageResource(R.id.iv_like, isLike ? R.mipmap.ic_like_nor : R.mipmap.ic_like_selected);
        holder.setTextColor(R.id.tv_like,
                isLike ? R.color.color_686868 : R.color.color_ff9600);
        item.zanNum = isLike ? item.zanNum - 1 : item.zanNum + 1;
        holder.setText(R.id.tv_like, "" + item.zanNum);
        item.isZan = !item.isZan;

        // The call is chosen from the state before the tap: a liked row sends dislike and an
        // unliked one sends like. Each call passes the tapped row's appid, the stored APPID and
        // mType.
        Call<BaseResponse> call = isLike ?
                driverService.dislike(item.appid, appsId, mType) :
                driverService.like(item.appid, appsId, mType);

        // Both callbacks are empty, so the row keeps the values set above whatever the server
        // answers.
        call.enqueue(new AppCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {

            }

            @Override
            public void onFailure(Throwable throwable, String error) {

            }
        });
    }

    /**
     * Passed unchanged to like and dislike; it stays 0 until setType is called.
     */
    private int mType;

    public void setType(int type) {
        mType = type;
    }
}
