/*
 * Binds each coupon to a my-coupon row. The row shows the name, the amount as a whole number, an
 * end-date line and the usage range, and the status code chooses the text colours and a status
 * stamp.
 */
package com.pingan.bbdrive.userprofile.adapter;

import android.content.Context;
import android.view.View;

import com.pingan.bbdrive.R;
import com.pingan.bbdrive.http.response.CouponResponse;
import com.pingan.bbdrive.view.recyclerview.CommonAdapter;
import com.pingan.bbdrive.view.recyclerview.ViewHolder;

import java.util.List;

public class CouponAdapter extends CommonAdapter<CouponResponse.CardCouponInfoBean> {

    private Context mContext;

    public CouponAdapter(Context context, List<CouponResponse.CardCouponInfoBean> couponBeans) {
        super(context, R.layout.item_userprofile_my_coupon, couponBeans);
        mContext = context;
    }

    @Override
    public void convert(ViewHolder holder, CouponResponse.CardCouponInfoBean couponBean) {
        holder.setText(R.id.tv_coupon_name, couponBean.cardcouponname);
        // amount is parsed as a float and cast to int, which drops the fraction, e.g. "50.90"
        // shows 50. A null amount throws NullPointerException, and non-numeric text throws
        // NumberFormatException.
        holder.setText(R.id.tv_coupon_value, "" + (int) Float.parseFloat(couponBean.amount));
        holder.setText(R.id.tv_coupon_deadtime, "有效期至" + couponBean.endtime);
        holder.setText(R.id.tv_use_range, couponBean.userange);
        // "2" hides the stamp with INVISIBLE, which keeps its space, and uses color_ff9600. "3"
        // and "4" show the ic_be_used and ic_be_deprecated stamps with color_999999. Other codes
        // change nothing, and a null status throws.
        switch (couponBean.status) {
            case "2":
                holder.setVisibility(R.id.iv_coupon_status, View.INVISIBLE);
                holder.setTextColor(R.id.tv_coupon_name, R.color.color_ff9600);
                holder.setTextColor(R.id.tv_coupon_value, R.color.color_ff9600);
                holder.setTextColor(R.id.tv_coupon_uint, R.color.color_ff9600);
                break;
            case "3":
                holder.setVisibility(R.id.iv_coupon_status, View.VISIBLE);
                holder.setImageResource(R.id.iv_coupon_status, R.mipmap.ic_be_used);
                holder.setTextColor(R.id.tv_coupon_name, R.color.color_999999);
                holder.setTextColor(R.id.tv_coupon_value, R.color.color_999999);
                holder.setTextColor(R.id.tv_coupon_uint, R.color.color_999999);
                break;
            case "4":
                holder.setVisibility(R.id.iv_coupon_status, View.VISIBLE);
                holder.setImageResource(R.id.iv_coupon_status, R.mipmap.ic_be_deprecated);
                holder.setTextColor(R.id.tv_coupon_name, R.color.color_999999);
                holder.setTextColor(R.id.tv_coupon_value, R.color.color_999999);
                holder.setTextColor(R.id.tv_coupon_uint, R.color.color_999999);
                break;
        }
    }
}
