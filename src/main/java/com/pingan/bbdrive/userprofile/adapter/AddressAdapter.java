/*
 * Binds each AddressInfo to an item_userprofile_address row: a default-address marker, the
 * person's name, the phone number and one address line. The row layout is fixed in the
 * constructor, and CommonAdapter calls convert once for each row it binds.
 */
package com.pingan.bbdrive.userprofile.adapter;

import android.content.Context;
import android.view.View;

import com.pingan.bbdrive.R;
import com.pingan.bbdrive.http.response.AddressInfoResponse;
import com.pingan.bbdrive.view.recyclerview.CommonAdapter;
import com.pingan.bbdrive.view.recyclerview.ViewHolder;

import java.util.List;

public class AddressAdapter extends CommonAdapter<AddressInfoResponse.AddressInfo> {
    public AddressAdapter(Context context, List<AddressInfoResponse.AddressInfo> datas) {
        super(context, R.layout.item_userprofile_address, datas);
    }

    @Override
    public void convert(ViewHolder holder, AddressInfoResponse.AddressInfo addressInfo) {
        // Only the exact string "Y" marks the default address; any other value, including
        // lowercase "y", takes the else branch. isdefault must not be null, because equals is
        // called on it. Both branches set both the icon and the label, so a reused row never keeps
        // the marker of the item it showed before.
        if (addressInfo.isdefault.equals("Y")) {
            holder.setImageResource(R.id.iv_is_defualt, R.mipmap.ic_confirm);
            holder.setVisibility(R.id.tv_defualt_address, View.VISIBLE);
        } else {
            holder.setImageResource(R.id.iv_is_defualt, R.mipmap.ic_confirm_no);
            holder.setVisibility(R.id.tv_defualt_address, View.GONE);
        }
        holder.setText(R.id.tv_user_name, addressInfo.realname);
        // Prefixing "" turns telphone into a String; a null value shows as the text "null".
        holder.setText(R.id.tv_phone_number, "" + addressInfo.telphone);
        // Region and street are joined with one space, e.g. region "A" and virtualaddress "B" give
        // "A B".
        holder.setText(R.id.tv_address, addressInfo.region + " " + addressInfo.virtualaddress);
    }
}
