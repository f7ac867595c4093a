/*
 * A dialog pinned to the bottom of the screen with a wheel listing age brackets. The constructor
 * fills the list, selects the position of the passed label and sizes the window.
 * setOnDateSelectedListener must be called to wire the wheel and both buttons; Save then hands the
 * last picked label to the listener and closes the dialog.
 */
package com.pingan.bbdrive.homepage;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.aigestudio.wheelpicker.widgets.WheelDatePicker;
import com.pingan.bbdrive.R;
import com.pingan.bbdrive.utils.DeviceUtil;
import com.pingan.bbdrive.utils.Logger;
import com.weigan.loopview.LoopView;
import com.weigan.loopview.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

public class ChooseBirthdayDialog extends Dialog {


    public static final String TAG = "ChooseBirthdayDialog";
    private final List<String> mData;
    private WheelDatePicker mDatePicker;
    private TextView mTvCancel;
    private TextView mTvSave;
    private LoopView mPickerView;
    /**
     * The constructor overwrites this with the passed label. If the wheel is never scrolled, Save
     * reports that passed label unchanged.
     */
    private String currentDate = "90年";

    public ChooseBirthdayDialog(Context context,String age) {
        super(context, R.style.RoundDialog);

        setContentView(R.layout.dialog_userprofile_birthday);
        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
        mTvSave = (TextView) findViewById(R.id.tv_save);
        currentDate = age;
        mData = new ArrayList<String>();
        // i takes the values 90, 80, 70, 60 and 50, stopping before 40, which gives five labels
        // from 90后 down to 50后.
        for (int i = 90; i>40 ; i-=10) {
            mData.add(i+"后");
        }

        mPickerView = (LoopView) findViewById(R.id.wdp_picker);
        mPickerView.setItems(mData);
        Logger.e(TAG,"setSelected:"+ mData.indexOf(age)+"age:"+age);
        mPickerView.setInitPosition(0);
        // The starting position is the index of the passed label in mData, found with indexOf.
        mPickerView.setCurrentPosition(mData.indexOf(age));
        setHeight(0.33f);
    }

    /**
     * Until this is called, the wheel's changes are not tracked and neither button has a click
     * listener.
     */
    public void setOnDateSelectedListener(final OnDateSelectedListener listener) {
        mPickerView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                currentDate = mData.get(index);
            }
        });
        mTvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDateSelected(currentDate);
                Logger.e(TAG,"currentDate:"+ currentDate);
                dismiss();
            }
        });
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public interface OnDateSelectedListener{
        void onDateSelected(String date);
    }
    /**
     * Makes the window full width and a fraction of the window height, with y set to the height
     * left over. For example, 1920 px at 0.33 gives a height of 633 and a y of 1287.
     */
    private void setHeight(float percent) {
        int widthPixels = DeviceUtil.getWindowWidth(getContext());
        int heightPixels = DeviceUtil.getWindowHeight(getContext());
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        /**去掉弹出框默认的padding*/
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        /**设置透明背景*/
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        lp.height = (int) (heightPixels * percent);
        lp.width = widthPixels;
        lp.y = heightPixels-lp.height;
        getWindow().setAttributes(lp);
    }

}
