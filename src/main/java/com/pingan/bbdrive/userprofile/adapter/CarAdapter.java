/*
 * Lists the user's cars by plate number and brand. A tap on a row's check-violation icon is
 * forwarded, with that row's CarBean, to a listener the host sets through
 * setOnCheckViolationListener. Until a listener is set, taps do nothing.
 */
package com.pingan.bbdrive.userprofile.adapter;

import android.content.Context;
import android.view.View;

import com.pingan.bbdrive.R;
import com.pingan.bbdrive.http.response.UserCarInfoResponse;
import com.pingan.bbdrive.view.recyclerview.CommonAdapter;
import com.pingan.bbdrive.view.recyclerview.ViewHolder;

import java.util.List;

public class CarAdapter extends CommonAdapter<UserCarInfoResponse.CarBean> {

    /**
     * One listener is shared by all rows; it is null until set, and setting it again replaces it.
     */
    private OnCheckViolationListener onCheckViolationListener;

    public CarAdapter(Context context, List<UserCarInfoResponse.CarBean> carBeans) {
        super(context, R.layout.item_trafficviolation_car, carBeans);
    }

    @Override
    public void convert(ViewHolder holder, final UserCarInfoResponse.CarBean carBean) {
        holder.setText(R.id.tv_car_no, carBean.carno);
        holder.setText(R.id.tv_car_brand, carBean.brandcar);
        holder.setOnClickListener(R.id.iv_check_violation, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at tap time, so a listener set after the rows were bound still receives
                // their taps.
                if (onCheckViolationListener != null) {
                    onCheckViolationListener.onCheckViolation(carBean);
                }
            }
        });
    }

    public void setOnCheckViolationListener(OnCheckViolationListener onCheckViolationListener) {
        this.onCheckViolationListener = onCheckViolationListener;
    }

    /**
     * Receives the CarBean of the row whose icon was tapped.
     */
    public interface OnCheckViolationListener {
        void onCheckViolation(UserCarInfoResponse.CarBean carBean);
    }
}
