/*
 * Fills one row of the message list per JpushInfoBean. It chooses an icon and a title from the
 * jpushType string, then always copies jpushMsg and createDateStr into the description and time
 * views.
 */
package com.pingan.bbdrive.message.adapter;

import android.content.Context;

import com.pingan.bbdrive.R;
import com.pingan.bbdrive.http.response.JPushInfoResponse;
import com.pingan.bbdrive.view.recyclerview.CommonAdapter;
import com.pingan.bbdrive.view.recyclerview.ViewHolder;

import java.util.List;

public class MsgListAdapter extends CommonAdapter<JPushInfoResponse.JpushInfoBean> {
    public MsgListAdapter(Context context, List<JPushInfoResponse.JpushInfoBean> datas) {
        super(context, R.layout.item_message_msg_list, datas);
    }


    @Override
    public void convert(ViewHolder holder, JPushInfoResponse.JpushInfoBean msgBean) {
        // The known codes are "19" (through MessageDetailAdapter.TRIP_MSG) and "32" to "36"; "35"
        // and "36" share the icon_guoqi image and differ only in title. Any other code reaches
        // default and sets neither icon nor title, though the description and time below are still
        // set. A null jpushType throws before any view is touched.
        switch (msgBean.jpushType) {

            case MessageDetailAdapter.TRIP_MSG:
                holder.setImageResource(R.id.iv_msg_type, R.mipmap.ic_medal);
                holder.setText(R.id.tv_msg_title, "行程消息");
                break;
            case "32":
                holder.setImageResource(R.id.iv_msg_type, R.mipmap.icon_chenggong);
                holder.setText(R.id.tv_msg_title, "购保成功");
                break;
            case "33":
                holder.setImageResource(R.id.iv_msg_type, R.mipmap.icon_daozhang);
                holder.setText(R.id.tv_msg_title, "红包到账");
                break;
            case "34":
                holder.setImageResource(R.id.iv_msg_type, R.mipmap.icon_shixiao);
                holder.setText(R.id.tv_msg_title, "红包失效");
                break;
            case "35":
                holder.setImageResource(R.id.iv_msg_type, R.mipmap.icon_guoqi);
                holder.setText(R.id.tv_msg_title, "奖励券即将过期");
                break;
            case "36":
                holder.setImageResource(R.id.iv_msg_type, R.mipmap.icon_guoqi);
                holder.setText(R.id.tv_msg_title, "奖励券过期");
                break;
            default:
                break;
        }
        holder.setText(R.id.tv_msg_des, msgBean.jpushMsg);
        holder.setText(R.id.tv__msg_time, msgBean.createDateStr);
    }
}
