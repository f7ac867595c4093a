/*
 * Shows a repair-shop detail screen with a collect icon in the title bar and a review list filled
 * with ten EvaluateBean objects.
 */
package com.pingan.bbdrive.userprofile;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pingan.bbdrive.BaseActivity;
import com.pingan.bbdrive.R;
import com.pingan.bbdrive.userprofile.adapter.EvaluateAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 维修厂详情页
 */
public class GarageDetailActivity extends BaseActivity {

    private RecyclerView mRvEvaluate;
    private TextView mTvGarageAdress;
    private ImageView mIvCallGarage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_garage_detail);
        bindView();
        initView();
        setListener();
    }

    private void bindView() {
        mRvEvaluate = findView(R.id.rv_evaluates);
        mTvGarageAdress = findView(R.id.tv_garage_adress);
        mIvCallGarage = findView(R.id.iv_call_garage);
    }

    private void initView() {
        setBarTitle(R.string.garage_detail);
        setBarRightResId(R.mipmap.btn_collect);

        List<EvaluateAdapter.EvaluateBean> datas = new ArrayList<>();
        mRvEvaluate.setLayoutManager(new LinearLayoutManager(this));

        // Each bean comes from the no-argument constructor, so every row shows what the adapter
        // draws for a bean with no fields set.
        for (int i = 0; i < 10; i++) {
            datas.add(new EvaluateAdapter.EvaluateBean());
        }
        mRvEvaluate.setAdapter(new EvaluateAdapter(this, datas));
        // The list is made unfocusable, so opening the screen does not put focus on it.
        mRvEvaluate.setFocusable(false);
    }

    private void setListener() {
        setBarLeftListener();
    }
}
