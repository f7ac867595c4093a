/*
 * Result screen for a violation query that returned no result list. It reads a car bean and a
 * "type" extra. type "1", "2" or "3" chooses the message, icon, button label and analytics event.
 * The button either sends the car back to AddCarActivity for checking or closes the screen.
 */
package com.pingan.bbdrive.userprofile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pingan.bbdrive.BaseActivity;
import com.pingan.bbdrive.R;
import com.pingan.bbdrive.http.response.UserCarInfoResponse;
import com.pingan.bbdrive.utils.Logger;
import com.pingan.bbdrive.utils.PADUtil;

public class NoViolationActivity extends BaseActivity{
    public static final String BUNDLE_KEY_CAR_INFO = "BUNDLE_KEY_CAR_INFO";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_no_violation);
        final Button btnCheck = findView(R.id.btn_check);
        final TextView tvErrorInfo = findView(R.id.tv_error_info);
        final ImageView ivErrorInfo = findView(R.id.iv_info_err);
        PADUtil.onEvent(NoViolationActivity.this, "详情页", "进入\"违章查询\"结果页面");
        // The car extra must be present, because car.carno is read for the bar title a few lines
        // below.
        final UserCarInfoResponse.CarBean car = (UserCarInfoResponse.CarBean) getIntent().getSerializableExtra(BUNDLE_KEY_CAR_INFO);
        final String errorType = getIntent().getStringExtra("type");
        Logger.e(TAG,"CarBean:"+car);
        setBarTitle("" + car.carno);
        // Types "1" (car info wrong), "2" (city not yet open) and "3" (network error) are handled.
        // Any other value keeps the layout's default text and icon, and only the entry event above
        // is logged.
        if ("1".equals(errorType)) {
            btnCheck.setText("核对车辆信息");
            tvErrorInfo.setText("您的车辆信息有误，请重新核对！");
            ivErrorInfo.setImageResource(R.mipmap.icon_cheliangxinxi);
            PADUtil.onEvent(NoViolationActivity.this, "详情页", "进入\"车辆信息有误\"页面");
        } else if ("2".equals(errorType)) {
            PADUtil.onEvent(NoViolationActivity.this, "详情页", "进入\"查询城市暂未开通\"结果页面");
            btnCheck.setText("关闭");
            tvErrorInfo.setText("查询城市暂未开通");
            ivErrorInfo.setImageResource(R.mipmap.icon_weikaitong);
        } else if ("3".equals(errorType)) {
            btnCheck.setText("关闭");
            tvErrorInfo.setText("网络异常，请稍后查询");
            PADUtil.onEvent(NoViolationActivity.this, "详情页", "进入\"网络异常结果页\"页面");
            ivErrorInfo.setImageResource(R.mipmap.icon_wangluo);
        }

        btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type "1" passes the same car under the same key to AddCarActivity and finishes,
                // so back does not return here. Every other type simply closes.
                if ("1".equals(errorType)) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(BUNDLE_KEY_CAR_INFO, car);
                    startActivity(AddCarActivity.class, bundle);
                    finish();
                } else if ("2".equals(errorType)) {
                    finish();
                } else {
                    finish();
                }
            }
        });

        setBarLeftListener();
    }

}
