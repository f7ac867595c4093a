package com.pingan.bbdrive.homepage;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.pingan.bbdrive.R;
import com.pingan.bbdrive.http.response.FriendChartResponse;

/**
 * The trip-score radar popup: the caller fills the radar (rv_radar) from item.fault, the fault
 * counts of the trip, then shows the dialog.
 */
public class DriverScoreDialog extends Dialog {

    public DriverScoreDialog(Context context, FriendChartResponse.ChartBean item, boolean cancelable) {
        super(context, R.style.RoundDialog);
        setContentView(R.layout.dialog_driver_score);
        setCanceledOnTouchOutside(cancelable);
        findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
