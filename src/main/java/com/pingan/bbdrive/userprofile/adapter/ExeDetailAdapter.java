/*
 * Lists experience records as rows with a description, the amount gained and a formatted creation
 * time.
 */
package com.pingan.bbdrive.userprofile.adapter;

import android.content.Context;

import com.pingan.bbdrive.R;
import com.pingan.bbdrive.http.response.ExeListResponse;
import com.pingan.bbdrive.utils.DateUtil;
import com.pingan.bbdrive.view.recyclerview.CommonAdapter;
import com.pingan.bbdrive.view.recyclerview.ViewHolder;

import java.util.List;

public class ExeDetailAdapter extends CommonAdapter<ExeListResponse.ExperienceBean> {
    public ExeDetailAdapter(Context context, List<ExeListResponse.ExperienceBean> datas) {
        super(context, R.layout.item_userprofile_my_experience_record, datas);
    }

    @Override
    public void convert(ViewHolder holder, ExeListResponse.ExperienceBean bean) {
        holder.setText(R.id.tv_exe_des, "" + bean.description);
        // "+" is always put in front; experience is shown as given.
        holder.setText(R.id.tv_exe_value, "+" + bean.experience);
        // createddate must be a numeric string; it is passed to DateUtil.parse with the pattern
        // "yyyy-MM-dd HH:mm". A null or non-numeric value makes Long.parseLong throw
        // NumberFormatException.
        holder.setText(R.id.tv_exe_time, "" + DateUtil.parse(Long.parseLong(bean.createddate), "yyyy-MM-dd HH:mm"));
    }
}
