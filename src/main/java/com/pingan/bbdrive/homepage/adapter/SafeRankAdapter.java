/*
 * Binds driving-rank entries to one row layout and lets the user toggle a like on each row.
 * convert picks between a grey pinned style for the current user's own row and the normal style,
 * using rankNum and the stored APPID, and getRankNo to parse the rank. Tapping the like icon runs
 * clickLike, which flips the item's like state and count locally first. It then sends like or
 * dislike through the DriverService created in the constructor, with mType from setType as the
 * zanType.
 */
package com.pingan.bbdrive.homepage.adapter;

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
 * 驾驶排行Adapter
 */
public class SafeRankAdapter extends MultiItemAdapter<RankRespose.RankingBean> {

    /**
     * Created once per adapter and reused for every like and dislike request.
     */
    private DriverService mDriverService;
    /**
     * Sent as zanType with each like or dislike call; it stays 0 until setType is called.
     */
    private int mType;

    public SafeRankAdapter(Context context, List<RankRespose.RankingBean> list) {
        super(context, list);
        mDriverService = RetrofitHelper.createReq(DriverService.class);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_trip_safe_rank;
    }

    @Override
    protected int getViewType(int position) {
        // Every position reports type 0, so all rows share the single layout from getLayoutId.
        return 0;
    }

    @Override
    protected void convert(final ViewHolder holder, final RankRespose.RankingBean item,
                           int viewType) {
        holder.setOnClickListener(R.id.iv_like, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isZan is read when the tap happens, not at bind time, so repeated taps on a row
                // that is not rebound alternate between like and dislike.
                boolean isLike = item.isZan;
                clickLike(holder, item, isLike);
            }
        });
        
        // Count, colour and icon all follow isZan and zanNum, the fields clickLike changes, so a
        // rebind after a tap shows the new state.
        holder.setText(R.id.tv_like, "" + item.zanNum);
        holder.setTextColor(R.id.tv_like, item.isZan ? R.color.color_ff9600 : R.color.color_686868);
        holder.setImageResource(R.id.iv_like, item.isZan ? R.mipmap.ic_like_selected : R.mipmap.ic_like_nor);
        // For "暂无排名" this is -1, which fails the rankNo > 10 test, so an unranked row enters the
        // pinned branch only through the string comparison.
        int rankNo = getRankNo(item);

        String appsId = PreferenceHelper.get("APPID");
        // The pinned style applies only to the user's own row when that user is unranked or below
        // tenth. For example, own rankNum "25" gives rankNo 25 > 10 and takes this branch, while
        // own "7", or "25" on another user's row, uses the normal style.
        if ((item.rankNum.equals("暂无排名") || rankNo > 10) && item.appid.equals(appsId)) {

            // The own row outside the top ten never shows a medal image and gets the grey
            // background.
            holder.setVisibility(R.id.iv_rank, View.INVISIBLE);
            holder.setBackgroundColor(R.id.rl_item, R.color.color_f6f6f6);
            if (item.rankNum.equals("暂无排名")) {
                holder.setVisibility(R.id.tv_like, View.GONE);
                holder.setVisibility(R.id.iv_like, View.GONE);
                holder.setVisibility(R.id.tv_rank, View.INVISIBLE);
                holder.setVisibility(R.id.ll_no_chart, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.ll_no_chart, View.INVISIBLE);
                holder.setVisibility(R.id.tv_like, View.VISIBLE);
                holder.setVisibility(R.id.iv_like, View.VISIBLE);
                holder.setVisibility(R.id.tv_rank, View.VISIBLE);
                // Ranks under 10000 print exactly, and larger ones are bucketed by ten thousand.
                // For example, 23456 shows "2万+", and anything from 100000 up shows "10万+".
                if (rankNo < 10000) {
                    holder.setText(R.id.tv_rank, "" + rankNo);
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
            // Ranks "1" to "3" are matched as exact strings and show a medal image instead of
            // text; any other numeric string is printed as is.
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
                // Reached for other users' unranked rows, where both rank views are hidden.
                case "暂无排名":
                    holder.setVisibility(R.id.tv_rank, View.INVISIBLE);
                    holder.setVisibility(R.id.iv_rank, View.INVISIBLE);
                    break;
                default:
                    holder.setVisibility(R.id.tv_rank, View.VISIBLE);
                    holder.setVisibility(R.id.iv_rank, View.INVISIBLE);
                    holder.setText(R.id.tv_rank, "" + item.rankNum);
                    break;
            }

            // Every visibility is set on both paths, since a holder bound earlier in the other
            // state would otherwise keep its old settings.
            if ("暂无排名".equals(item.rankNum)) {
                holder.setVisibility(R.id.tv_like, View.GONE);
                holder.setVisibility(R.id.iv_like, View.GONE);
                holder.setVisibility(R.id.ll_no_chart, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.tv_like, View.VISIBLE);
                holder.setVisibility(R.id.iv_like, View.VISIBLE);
                holder.setVisibility(R.id.ll_no_chart, View.INVISIBLE);
            }

            // White resets the background a holder may still carry from a pinned own row.
            holder.setBackgroundColor(R.id.rl_item, R.color.color_ffffff);

        }
        holder.setText(R.id.tv_nickname, item.nicknames);
        holder.load(R.id.iv_head, item.albumurl);
        holder.setText(R.id.tv_score_mile_value, item.drivingScore + "分/");
        holder.setText(R.id.tv_mile_value, NumberUtil.keepTwoDecimal(item.miles) + "公里");

        // Levels other than "1" to "4" leave iv_grade unchanged, so it keeps the last image the
        // holder showed.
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
        }
    }

    private int getRankNo(RankRespose.RankingBean item) {
        int rankNo = -1;
        if (!item.rankNum.equals("暂无排名")) {
            // Any rankNum other than "暂无排名" must be a decimal integer; anything else makes
            // Integer.parseInt throw NumberFormatException out of convert.
            rankNo = Integer.parseInt(item.rankNum);
        }
        return rankNo;
    }

    private void clickLike(ViewHolder holder, RankRespose.RankingBean item, boolean isLike) {
        String appsId = PreferenceHelper.get("APPID");
        // isLike is the state before this tap. The icon, colour, count and isZan all change before
        // the request is sent, so zanNum 5 with isLike false becomes 6 right away.
        holder.setImageResource(R.id.iv_like, isLike ? R.mipmap.ic_like_nor : R.mipmap.ic_like_selected);
        holder.setTextColor(R.id.tv_like, isLike ? R.color.color_686868 : R.color.color_ff9600);
        item.zanNum = isLike ? item.zanNum - 1 : item.zanNum + 1;


        holder.setText(R.id.tv_like, "" + item.zanNum);
        // isZan is flipped here so that the next tap, which reads isZan, sends the opposite
        // request.
        item.isZan = !item.isZan;

        Call<BaseResponse> call;
        // item.appid is the user being liked, and the stored APPID is the one liking; isLike true
        // sends dislike, false sends like.
        if (isLike) {
            // 取消点赞行为
            call = mDriverService.dislike(item.appid, appsId, mType);
        } else {
            // 点赞行为
            call = mDriverService.like(item.appid, appsId, mType);
        }

        // Both callbacks are empty, so the server's reply does not change the row.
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
     * mType is read inside clickLike, so rows already on screen send the new value on their next
     * tap.
     */
    public void setType(int type) {
        mType = type;
    }
}
