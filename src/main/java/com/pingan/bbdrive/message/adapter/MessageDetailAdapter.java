/*
 * Fills one message-detail row per MsgBean. convert switches on the bean's JPushType string, picks
 * an icon and a fixed Chinese title for that type, and copies the bean's msg and dateDesc into the
 * description and time views. Every case writes the same four views, so the types differ only in
 * title and icon. The type codes are public constants, and MsgListAdapter also reads one of them.
 */
package com.pingan.bbdrive.message.adapter;

import android.content.Context;

import com.pingan.bbdrive.R;
import com.pingan.bbdrive.http.response.JPushMessageDetailResponse;
import com.pingan.bbdrive.view.recyclerview.CommonAdapter;
import com.pingan.bbdrive.view.recyclerview.ViewHolder;

import java.util.List;

public class MessageDetailAdapter extends CommonAdapter<JPushMessageDetailResponse.MsgBean> {

    /**
     * Push type codes as they appear in JPushType. They are compared as strings, so "1" matches
     * but "01" does not. Codes 10 to 18 have no constant here.
     */
    public static final String FRIEND_PK = "1";
    public static final String RECEIVE_PK = "2";
    public static final String FRIEND_PK_TOTALRECORD = "3";
    public static final String DRIVER_SCORE = "4";
    public static final String WEEKLY_SUMMARY = "5";
    public static final String RANK = "6";
    public static final String CHART = "7";
    public static final String SYSTEM_MSG = "8";
    public static final String RECOMMEND_FOR_U = "9";
    public static final String TRIP_MSG = "19";

    /**
     * Every row inflates item_message_detail, and the given list is handed to CommonAdapter as the
     * row source.
     */
    public MessageDetailAdapter(Context context, List<JPushMessageDetailResponse.MsgBean> datas) {
        super(context, R.layout.item_message_detail, datas);
    }

    /**
     * Only TRIP_MSG uses the ic_medal icon; every other known type shows ic_launcher_small. A
     * JPushType that matches none of the ten cases sets no view at all. A null JPushType throws
     * NullPointerException, because a String switch dereferences its value.
     */
    @Override
    public void convert(ViewHolder holder, JPushMessageDetailResponse.MsgBean msgBean) {
        // For example, JPushType "4" selects DRIVER_SCORE: the row is titled 驾驶评分, shows msg
        // beneath the title and shows dateDesc as the time.
        switch (msgBean.JPushType) {
            case FRIEND_PK:
                holder.setImageResource(R.id.iv_type_image,R.mipmap.ic_launcher_small);
                holder.setText(R.id.tv_type_title, "PK邀请");
                holder.setText(R.id.tv_type_des,  msgBean.msg);
                holder.setText(R.id.tv_type_time, msgBean.dateDesc);
                break;
            case RECEIVE_PK:
                holder.setImageResource(R.id.iv_type_image,R.mipmap.ic_launcher_small);
                holder.setText(R.id.tv_type_title, "接受邀请");
                holder.setText(R.id.tv_type_des, msgBean.msg);
                holder.setText(R.id.tv_type_time, msgBean.dateDesc);
                break;
            case FRIEND_PK_TOTALRECORD:
                holder.setImageResource(R.id.iv_type_image,R.mipmap.ic_launcher_small);
                holder.setText(R.id.tv_type_title, "昨日PK战报");
                holder.setText(R.id.tv_type_des, msgBean.msg);
                holder.setText(R.id.tv_type_time, msgBean.dateDesc);
                break;
            case DRIVER_SCORE:
                holder.setImageResource(R.id.iv_type_image,R.mipmap.ic_launcher_small);
                holder.setText(R.id.tv_type_title, "驾驶评分");
                holder.setText(R.id.tv_type_des, msgBean.msg);
                holder.setText(R.id.tv_type_time, msgBean.dateDesc);
                break;
            case WEEKLY_SUMMARY:
                holder.setImageResource(R.id.iv_type_image,R.mipmap.ic_launcher_small);
                holder.setText(R.id.tv_type_title, "驾驶周报");
                holder.setText(R.id.tv_type_des, msgBean.msg);
                holder.setText(R.id.tv_type_time, msgBean.dateDesc);
                break;
            case RANK:
                holder.setImageResource(R.id.iv_type_image,R.mipmap.ic_launcher_small);
                holder.setText(R.id.tv_type_title, "驾驶等级");
                holder.setText(R.id.tv_type_des, msgBean.msg);
                holder.setText(R.id.tv_type_time, msgBean.dateDesc);
                break;
            case CHART:
                holder.setImageResource(R.id.iv_type_image,R.mipmap.ic_launcher_small);
                holder.setText(R.id.tv_type_title, "排行榜");
                holder.setText(R.id.tv_type_des, msgBean.msg);
                holder.setText(R.id.tv_type_time, msgBean.dateDesc);
                break;
            case SYSTEM_MSG:
                holder.setImageResource(R.id.iv_type_image,R.mipmap.ic_launcher_small);
                holder.setText(R.id.tv_type_title, "系统通知");
                holder.setText(R.id.tv_type_des, msgBean.msg);
                holder.setText(R.id.tv_type_time, msgBean.dateDesc);
                break;
            case RECOMMEND_FOR_U:
                holder.setImageResource(R.id.iv_type_image,R.mipmap.ic_launcher_small);
                holder.setText(R.id.tv_type_title, "优惠活动");
                holder.setText(R.id.tv_type_des, msgBean.msg);
                holder.setText(R.id.tv_type_time, msgBean.dateDesc);
                break;
            // Code "19" is the one type handled by both adapters; MsgListAdapter reuses this
            // constant with the same title.
            case TRIP_MSG:
                holder.setImageResource(R.id.iv_type_image,R.mipmap.ic_medal);
                holder.setText(R.id.tv_type_title, "行程消息");
                holder.setText(R.id.tv_type_des, msgBean.msg);
                holder.setText(R.id.tv_type_time, msgBean.dateDesc);
                break;

        }
    }
}
