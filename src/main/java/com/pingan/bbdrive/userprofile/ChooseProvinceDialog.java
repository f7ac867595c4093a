/*
 * Bottom dialog that shows the entries of Constants.PROVINCES in a ten-column grid and reports the
 * tapped one to a listener. A tap looks up the array by adapter position, so the adapter's list
 * and the array must keep the same order. The listener is read at tap time, so it can be set any
 * time after construction.
 */
package com.pingan.bbdrive.userprofile;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;

import com.pingan.bbdrive.R;
import com.pingan.bbdrive.userprofile.adapter.ProvinceAdapter;
import com.pingan.bbdrive.utils.Constants;
import com.pingan.bbdrive.utils.DeviceUtil;
import com.pingan.bbdrive.view.recyclerview.CommonAdapter;

import java.util.Arrays;

/**
 * 选择省份对话框
 */
public class ChooseProvinceDialog extends Dialog {
    private RecyclerView mRvProvince;
    private ProvinceAdapter mAdapter;
    private OnProvinceSelectedListener mListener;

    public ChooseProvinceDialog(Context context) {
        super(context, R.style.RoundDialog);
        setContentView(R.layout.dialog_driver_add_car_province);
        setHeight(0.32f);

        mRvProvince = (RecyclerView) findViewById(R.id.rv_province);
        // Ten items per row; for example, 34 entries would make three full rows and a last row of
        // four.
        mRvProvince.setLayoutManager(new GridLayoutManager(getContext(), 10));
        // Arrays.asList gives a fixed-size view backed by the array, so the adapter and the click
        // handler index the same data.
        mAdapter = new ProvinceAdapter(getContext(), Arrays.asList(Constants.PROVINCES));
        mRvProvince.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        mAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // With no listener set, a tap does nothing and the dialog stays open.
                if (mListener != null) {
                    mListener.onProvinceSelected(Constants.PROVINCES[position]);
                    ChooseProvinceDialog.this.dismiss();
                }
            }
        });

    }

    public OnProvinceSelectedListener getOnProvinceSelectedListener() {
        return mListener;
    }

    public void setOnProvinceSelectedListener(OnProvinceSelectedListener listener) {
        this.mListener = listener;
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
        // With percent 0.32 and a 1920 px window, the height is 614 px (614.4 truncated) and the y
        // offset is 1306.
        lp.height = (int) (height * percent);
        lp.width = width;
        lp.y = height - lp.height;
        getWindow().setAttributes(lp);
    }

    /**
     * Package-private, so only code in this package can implement or refer to it.
     */
    interface OnProvinceSelectedListener {
        void onProvinceSelected(String province);
    }
}
