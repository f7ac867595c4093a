/*
 * Shows past trips as list rows: convert fills one item_driver_history_trip row per
 * HistoryTripItem with the date, start, end and distance.
 */
package com.pingan.bbdrive.homepage.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.pingan.bbdrive.R;
import com.pingan.bbdrive.utils.DateUtil;
import com.pingan.bbdrive.utils.NumberUtil;
import com.pingan.bbdrive.view.recyclerview.CommonAdapter;
import com.pingan.bbdrive.view.recyclerview.ViewHolder;

import java.util.List;

/**
 * @Description: 历史行程Adapter
 */
public class HistoryTripAdapter extends CommonAdapter<HistoryTripAdapter.HistoryTripItem> {

    public HistoryTripAdapter(Context context, List<HistoryTripItem> list) {
        super(context, R.layout.item_driver_history_trip, list);
    }

    @Override
    public void convert(ViewHolder viewHolder, HistoryTripItem historyTripItem) {
        // The stored time is scaled by 1000 before DateUtil.parse formats it in the MM月dd日 HH:mm
        // pattern, so 1500000000 is passed on as 1500000000000.
        viewHolder.setText(R.id.tv_time, DateUtil.parse(historyTripItem.time * 1000, "MM月dd日 HH:mm"));
        viewHolder.setText(R.id.tv_start, historyTripItem.tripStart);
        viewHolder.setText(R.id.tv_end, historyTripItem.tripEnd);
        // Distance is divided by 1000 in double arithmetic and then handed to
        // NumberUtil.parseHalfUp with 2, so 12345.0 is passed as 12.345.
        viewHolder.setText(R.id.tv_mile_value, NumberUtil.parseHalfUp(historyTripItem.mile / 1000, 2));
    }


    public static class HistoryTripItem {
        public long time;
        public String tripStart;
        public String tripEnd;
        public double mile;

        /**
         * An item counts as empty when time is 0 or either endpoint is null or empty. Items built
         * with the two-argument constructor are always empty, because their endpoints stay null.
         */
        public boolean isEmpty() {
            return time == 0 || TextUtils.isEmpty(tripStart) || TextUtils.isEmpty(tripEnd);
        }

        public HistoryTripItem(long time, double mile) {
            this.time = time;
            this.mile = mile;
        }

        public HistoryTripItem(long time, String tripStart, String tripEnd, double mile) {
            this.time = time;
            this.tripStart = tripStart;
            this.tripEnd = tripEnd;
            this.mile = mile;
        }
    }
}
