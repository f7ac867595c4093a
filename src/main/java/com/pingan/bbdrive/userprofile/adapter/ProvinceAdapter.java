/*
 * Shows a list of plain strings, one per item_driver_add_car_province row, as the tv_province
 * text.
 */
package com.pingan.bbdrive.userprofile.adapter;

import android.content.Context;

import com.pingan.bbdrive.R;
import com.pingan.bbdrive.view.recyclerview.CommonAdapter;
import com.pingan.bbdrive.view.recyclerview.ViewHolder;

import java.util.List;

public class ProvinceAdapter extends CommonAdapter<String> {
    public ProvinceAdapter(Context context, List<String> datas) {
        super(context, R.layout.item_driver_add_car_province, datas);
    }

    @Override
    public void convert(ViewHolder holder, String s) {
        holder.setText(R.id.tv_province, s);
    }
}
