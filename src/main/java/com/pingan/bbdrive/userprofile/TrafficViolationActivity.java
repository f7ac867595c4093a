/*
 * Shows one car's traffic violations as a list plus totals for count, points and fine, all taken
 * from the starting Intent rather than fetched. initView reads the violation info, the car number
 * used as title and a flag; the flag alone decides whether the title bar's add button is shown,
 * and that button opens AddCarActivity. The adapter is attached first with an empty list and
 * receives the real list through setData once the totals are summed.
 */
package com.pingan.bbdrive.userprofile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pingan.bbdrive.BaseActivity;
import com.pingan.bbdrive.R;
import com.pingan.bbdrive.http.DriverService;
import com.pingan.bbdrive.http.RetrofitHelper;
import com.pingan.bbdrive.http.response.TrafficViolationResponse;
import com.pingan.bbdrive.http.response.UserCarInfoResponse;
import com.pingan.bbdrive.userprofile.adapter.TrafficViolationAdapter;
import com.pingan.bbdrive.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 违章记录
 */

public class TrafficViolationActivity extends BaseActivity {

    private RecyclerView mRvViolation;

    /**
     * Starts empty so the adapter built in initView has a list even when no info extra arrives; a
     * non-empty info replaces it with the list from the Intent.
     */
    private List<TrafficViolationResponse.TrafficViolationBean> mViolations = new ArrayList<>();
    private TrafficViolationAdapter mViolationAdapter;
    private TextView mTvBreakCount;
    private TextView mTvBreakPoint;
    private TextView mTvBreakFine;
    private TextView mTvNoViolation;

    private UserCarInfoResponse.CarBean mCurrentCar;
    private DriverService mCarService = RetrofitHelper.createReq(DriverService.class);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_traffic_violation);
        bindView();
        initView();
        setListener();
    }

    private void bindView() {
        mRvViolation = findView(R.id.rv_violations);
        mTvBreakCount = findView(R.id.tv_break_count);
        mTvBreakPoint = findView(R.id.tv_break_point);
        mTvBreakFine = findView(R.id.tv_break_fine);
        mTvNoViolation = findView(R.id.tv_no_violation);
    }

    private void initView() {
        setBarRightResId(R.mipmap.btn_plus_orange);
        TrafficViolationResponse.TrafficViolationInfo info = (TrafficViolationResponse.TrafficViolationInfo)
                getIntent().getSerializableExtra("BUNDLE_KEY_TRAFFIC_VIOLATION");
        String carNo = getIntent().getStringExtra("BUNDLE_KEY_CAR_NO");

        // When the extra is absent this defaults to false, which hides the add button.
        boolean isMaxCarNum = getIntent().getBooleanExtra("BUNDLE_KEY_MAX_CAR",false);
        setBarRightVisibility(isMaxCarNum ? View.VISIBLE : View.GONE);

        setBarTitle(carNo);
        mViolationAdapter = new TrafficViolationAdapter(this, mViolations);
        mRvViolation.setLayoutManager(new LinearLayoutManager(this));
        mRvViolation.setAdapter(mViolationAdapter);

        // With no info extra the list stays empty, and neither the totals nor the no-violation
        // message change from the layout's defaults.
        if(info != null){
            mViolations = info.listIllegal;
            // AppUtil.isEmpty chooses between the message and the list; INVISIBLE keeps the list's
            // space in the layout, unlike GONE.
            if(AppUtil.isEmpty(mViolations)){
                mTvNoViolation.setVisibility(View.VISIBLE);
                mRvViolation.setVisibility(View.INVISIBLE);
            }else{
                // points and capital arrive as strings and must parse as integers, or
                // Integer.parseInt throws NumberFormatException. For example, two violations with
                // points "3" and "6" and capital "200" and "100" give a count of 2, points of 9
                // and a fine of 300.
                int point = 0;
                int fine = 0;
                for(TrafficViolationResponse.TrafficViolationBean violation : mViolations){
                    point += Integer.parseInt(violation.points);
                    fine += Integer.parseInt(violation.capital);
                }
                mTvBreakCount.setText(mViolations.size() + "");
                mTvBreakPoint.setText(point + "");
                mTvBreakFine.setText(fine + "");

                // setData passes the Intent's list to the adapter, and notifyDataSetChanged
                // redraws the rows from it.
                mViolationAdapter.setData(mViolations);
                mViolationAdapter.notifyDataSetChanged();
            }
        }
    }
    private void setListener() {
        setBarLeftListener();
        setBarRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(AddCarActivity.class);
            }
        });
    }
}
