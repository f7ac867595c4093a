/*
 * Shows red-packet records as point rows: a signed two-decimal amount, a description and the
 * creation date. getSignedText chooses the sign from isgained.
 */
package com.pingan.bbdrive.userprofile.adapter;

import android.content.Context;

import com.pingan.bbdrive.R;
import com.pingan.bbdrive.http.response.RedPacketRecordResponse;
import com.pingan.bbdrive.utils.NumberUtil;
import com.pingan.bbdrive.view.recyclerview.CommonAdapter;
import com.pingan.bbdrive.view.recyclerview.ViewHolder;

import java.util.List;

public class PointRecordAdapter extends CommonAdapter<RedPacketRecordResponse.RedPacktetInfo> {

    public PointRecordAdapter(Context context, List<RedPacketRecordResponse.RedPacktetInfo> scoreRecordBeans) {
        super(context, R.layout.item_userprofile_my_point_record, scoreRecordBeans);
    }

    @Override
    public void convert(ViewHolder holder, RedPacketRecordResponse.RedPacktetInfo item) {
        holder.setText(R.id.tv_point, getSignedText(item));
        holder.setText(R.id.tv_point_hint, item.description);
        // createddate is shown exactly as received, with no date parsing.
        holder.setText(R.id.tv_point_time, item.createddate);
    }

    /**
     * Only the exact string "1" counts as a gain, shown with "+"; anything else shows "-". Both
     * keep two decimals. amount must parse as a double.
     */
    private String getSignedText(RedPacketRecordResponse.RedPacktetInfo item) {
        // isgained must not be null, because equals is called on it.
        if (item.isgained.equals("1")) {
            // Double.valueOf throws NumberFormatException for text that is not a number and
            // NullPointerException for null; the else branch has the same requirement.
            return "+" + NumberUtil.keepTwoDecimal(Double.valueOf(item.amount));
        } else {
            return "-" + NumberUtil.keepTwoDecimal(Double.valueOf(item.amount));
        }
    }
}
