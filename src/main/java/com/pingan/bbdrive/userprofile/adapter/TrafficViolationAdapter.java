/*
 * Binds each traffic violation to a row with its time, rule and place, plus the point deduction,
 * fine and late fee rendered as HTML from string resources.
 */
package com.pingan.bbdrive.userprofile.adapter;

import android.content.Context;
import android.text.Html;

import com.pingan.bbdrive.R;
import com.pingan.bbdrive.http.response.TrafficViolationResponse;
import com.pingan.bbdrive.view.recyclerview.CommonAdapter;
import com.pingan.bbdrive.view.recyclerview.ViewHolder;

import java.util.List;

public class TrafficViolationAdapter extends CommonAdapter<TrafficViolationResponse.TrafficViolationBean> {

    public TrafficViolationAdapter(Context context, List<TrafficViolationResponse.TrafficViolationBean> datas) {
        super(context, R.layout.item_driver_traffic_violation, datas);
    }

    @Override
    public void convert(ViewHolder holder, TrafficViolationResponse.TrafficViolationBean item) {
        holder.setText(R.id.tv_break_time, item.breakTime);
        holder.setText(R.id.tv_break_rule, item.breakrule);
        holder.setText(R.id.tv_break_place, item.breakAddress);

        // Each value is put into a resource template with String.format, and Html.fromHtml then
        // parses the result, so markup in the template styles the text. The template's format
        // specifiers must fit these fields, or String.format throws IllegalFormatException. The
        // same holds for the fine and late-fee lines below.
        holder.setText(R.id.tv_point_deduction, Html.fromHtml(String.format(getString(R.string.point_deduction_example), item.points)));
        holder.setText(R.id.tv_fine, Html.fromHtml(String.format(getString(R.string.fine_example), item.capital)));
        holder.setText(R.id.tv_late_fee, Html.fromHtml(String.format(getString(R.string.late_fee_example), item.lateFee)));
    }
}
