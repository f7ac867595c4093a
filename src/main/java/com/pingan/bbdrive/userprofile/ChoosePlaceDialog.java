/*
 * Bottom dialog with a province, city and area wheel picker, opened on a given area, that reports
 * the chosen place as one string. The caller must call setOnAreaSelectedListener, because the save
 * and cancel buttons get their click handlers only there. The window is sized in the constructor
 * to a third of the screen height across the full width.
 */
package com.pingan.bbdrive.userprofile;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.aigestudio.wheelpicker.widgets.WheelAreaPicker;
import com.pingan.bbdrive.R;
import com.pingan.bbdrive.utils.DeviceUtil;

/**
 * 选择地区对话框
 */
public class ChoosePlaceDialog extends Dialog {
    private WheelAreaPicker mAreaPicker;
    private TextView mTvCancel, mTvSave;

    public ChoosePlaceDialog(Context context, String defaultArea) {
        super(context, R.style.RoundDialog);
        setContentView(R.layout.dialog_userprofile_place);
        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
        mTvSave = (TextView) findViewById(R.id.tv_save);
        mAreaPicker = (WheelAreaPicker) findViewById(R.id.wap_picker);
        mAreaPicker.setCyclic(false);
        mAreaPicker.setItemTextColor(context.getResources().getColor(R.color.color_9c9c9c));
        mAreaPicker.setSelectedItemTextColor(context.getResources().getColor(R.color.color_191919));
        // Preselects the wheels from the caller's area string before the dialog is shown.
        mAreaPicker.setSelectedPlace(defaultArea);
        setHeight(0.33f);
    }

    /**
     * Until this is called neither button has a click handler; calling it again replaces both
     * handlers.
     */
    public void setOnAreaSelectedListener(final OnAreaSelectedListener listener) {
        mTvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: wheels showing A, B and C give "A B C". The listener runs before the
                // dialog is dismissed.
                listener.onAreaSelected(mAreaPicker.getProvince() + " " + mAreaPicker.getCity() + " " + mAreaPicker.getArea());
                ChoosePlaceDialog.this.dismiss();
            }
        });

        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChoosePlaceDialog.this.dismiss();
            }
        });
    }

    /**
     * 设置窗口高度，底部显示
     *
     * @param percent 占屏幕高度的比例
     */
    private void setHeight(float percent) {
        int width = DeviceUtil.getWindowWidth(getContext());
        int height = DeviceUtil.getWindowHeight(getContext());

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Same sizing as the head-image screen: with percent 0.33 and a 1920 px window, the dialog
        // is 633 px tall with a y offset of 1287.
        lp.height = (int) (height * percent);
        lp.width = width;
        lp.y = height - lp.height;
        getWindow().setAttributes(lp);
    }

    /**
     * 地区选择监听器
     */
    public interface OnAreaSelectedListener {
        void onAreaSelected(String place);
    }
}
