/*
 * A bottom dialog that reuses the birthday layout, with a two-item wheel holding 男 and 女. The
 * constructor maps the numeric sex to the current label and wheel position, then sizes the window.
 * setOnGendarSelectedListener wires the wheel and the buttons; Save hands the last picked label to
 * the listener and closes the dialog.
 */
package com.pingan.bbdrive.homepage;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.pingan.bbdrive.R;
import com.pingan.bbdrive.utils.DeviceUtil;
import com.pingan.bbdrive.utils.Logger;
import com.weigan.loopview.LoopView;
import com.weigan.loopview.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

public class ChooseGendarDialog extends Dialog {


    public static final String TAG = "ChooseGendarDialog";
    private final List<String> mData;
    private TextView mTvCancel;
    private TextView mTvSave;
    private LoopView mPickerView;
    private String currentGendar = "男";

    public ChooseGendarDialog(Context context, int sex) {
        super(context, R.style.RoundDialog);

        setContentView(R.layout.dialog_userprofile_birthday);
        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
        mTvSave = (TextView) findViewById(R.id.tv_save);

        mData = new ArrayList<String>();
        mData.add("男");
        mData.add("女");

        mPickerView = (LoopView) findViewById(R.id.wdp_picker);
        mPickerView.setItems(mData);
        // Only 1 maps to 男 at position 0. Any other value, including 0, maps to 女 at position 1.
        currentGendar = sex == 1? "男":"女";
        mPickerView.setInitPosition(0);
        mPickerView.setCurrentPosition(sex == 1? 0:1);
        setHeight(0.33f);
    }

    /**
     * Until this is called, wheel changes are not tracked and Save and Cancel do nothing.
     */
    public void setOnGendarSelectedListener(final OnGendarSelectedListener listener) {
        mPickerView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                currentGendar = mData.get(index);
            }
        });
        mTvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onGendarSelected(currentGendar);
                Logger.e(TAG,"currentDate:"+ currentGendar);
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

    public interface OnGendarSelectedListener{
        void onGendarSelected(String gendar);
    }
    /**
     * Uses the same geometry as the birthday dialog. For example, a 2000 px window at 0.33 gives a
     * height of 660 and a y of 1340.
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
