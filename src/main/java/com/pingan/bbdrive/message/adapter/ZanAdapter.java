/*
 * Binds one like-notification row per MsgBean, reusing the detail response's bean type. The
 * nicknames, msg and dateDesc strings go straight into three text views, and albumurl is passed to
 * holder.load for the friend head image view, with no field checked or transformed first.
 */
package com.pingan.bbdrive.message.adapter;

import android.content.Context;

import com.pingan.bbdrive.R;
import com.pingan.bbdrive.http.response.JPushMessageDetailResponse;
import com.pingan.bbdrive.view.recyclerview.CommonAdapter;
import com.pingan.bbdrive.view.recyclerview.ViewHolder;

import java.util.List;

public class ZanAdapter extends CommonAdapter<JPushMessageDetailResponse.MsgBean> {


    public ZanAdapter(Context context, List<JPushMessageDetailResponse.MsgBean> datas) {
        super(context, R.layout.item_message_zan_click, datas);
    }

    @Override
    public void convert(ViewHolder holder,  JPushMessageDetailResponse.MsgBean zanBean) {
        holder.setText(R.id.tv_nickname,zanBean.nicknames);
        holder.setText(R.id.tv_msg_des,zanBean.msg);
        holder.setText(R.id.tv_zan_msg_time,zanBean.dateDesc);
        holder.load(R.id.iv_friend_head,zanBean.albumurl);
    }
}
