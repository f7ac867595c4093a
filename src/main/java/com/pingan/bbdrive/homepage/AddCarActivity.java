/*
 * Add-car screen that sets the bar title and back handling, and opens an AddCarTipsDialog when
 * either tip image is tapped. onCreate binds the views before setListener attaches click handlers
 * to them.
 */
package com.pingan.bbdrive.homepage;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.pingan.bbdrive.BaseActivity;
import com.pingan.bbdrive.R;

public class AddCarActivity extends BaseActivity implements View.OnClickListener{
    private ImageView mIvTips;
    private ImageView mIvTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_car);
        bindView();
        initView();
        setListener();
    }

    private void bindView() {
        mIvTips = findView(R.id.iv_tips);
        mIvTip = findView(R.id.iv_tip);
    }

    private void initView() {
        setBarTitle(R.string.add_car);
    }

    private void setListener() {
        setBarLeftListener();
        mIvTips.setOnClickListener(this);
        mIvTip.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_tips:
            // Both tip images fall through to the same case; each tap builds and shows a new
            // dialog.
            case R.id.iv_tip:
                AddCarTipsDialog dialog = new AddCarTipsDialog(mContext);
                dialog.show();
                break;
        }
    }
}
