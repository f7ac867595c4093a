/*
 * Shows the user's reward total and a list of reward records, fetched once when the screen is
 * created. onCreate logs a page event, builds the RecyclerView around an adapter backed by mDatas,
 * then calls onRequest, which fills mDatas and the total from the server. Tapping a row opens
 * BonusReceiveActivity with that row's policy number. The instruction link opens
 * BonusInstructionActivity2.
 */
package com.pingan.bbdrive.userprofile;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pingan.bbdrive.BaseActivity;
import com.pingan.bbdrive.R;
import com.pingan.bbdrive.http.AppCallback;
import com.pingan.bbdrive.http.RetrofitHelper;
import com.pingan.bbdrive.http.UserProfileService;
import com.pingan.bbdrive.http.response.RewardInfoResponse;
import com.pingan.bbdrive.userprofile.adapter.BonusAdapter;
import com.pingan.bbdrive.utils.AppUtil;
import com.pingan.bbdrive.utils.Logger;
import com.pingan.bbdrive.utils.NumberUtil;
import com.pingan.bbdrive.utils.PADUtil;
import com.pingan.bbdrive.utils.PreferenceHelper;
import com.pingan.bbdrive.view.recyclerview.CommonAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 奖励金
 */
public class BonusActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView mRvBonus;
    /**
     * The adapter holds this same list, so rows appear only after onRequest adds to it and calls
     * notifyDataSetChanged.
     */
    private List<RewardInfoResponse.ResultBean> mDatas;
    private BonusAdapter mAdapter;
    private TextView mTvNoPoint;
    private TextView mTvInstruction;
    private ImageView mIvNoBonus;
    private TextView mTvNoBonus;
    private TextView mTvMyPoint;
    /**
     * Extra key that BonusReceiveActivity reads to get the policy number of the tapped row.
     */
    public static final String POLICY_NO = "POLICY_NO";
    /**
     * Set on a successful response; the item click reads policy numbers from its resultList, which
     * holds the same entries in the same order as mDatas because mDatas is filled from it once.
     */
    private RewardInfoResponse mResponse;
    private UserProfileService mUserProfileService = RetrofitHelper.createReq(UserProfileService.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bonus);
        PADUtil.onEvent(this, "我的", "进入\"奖励金\"页面");

        bindView();
        initView();
        setListener();
        onRequest();
    }

    private void bindView() {
        mRvBonus = findView(R.id.rv_bonus);
        mTvNoPoint = findView(R.id.tv_no_point);
        mTvInstruction = findView(R.id.tv_bonus_instruction);
        mIvNoBonus = findView(R.id.iv_no_bonus);
        mTvNoBonus = findView(R.id.tv_no_bonus);
        mTvMyPoint = findView(R.id.tv_my_point);
    }

    private void initView() {
        setBarTitle(R.string.bonus);
        mRvBonus.setLayoutManager(new LinearLayoutManager(this));
        mDatas = new ArrayList<>();
        mAdapter = new BonusAdapter(this, mDatas);
        mRvBonus.setAdapter(mAdapter);
    }

    private void setListener() {
        setBarLeftListener();
        mTvInstruction.setOnClickListener(this);
        mAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Bundle bundle = new Bundle();
                // position indexes resultList directly; rows exist only after a successful
                // response has set mResponse.
                bundle.putString(POLICY_NO, mResponse.resultList.get(position).policyno);
                Logger.e(TAG, "policyno==" + mResponse.resultList.get(position).policyno);
                startActivity(BonusReceiveActivity.class, bundle);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_bonus_instruction:// 说明
                startActivity(BonusInstructionActivity2.class);
                PADUtil.onEvent(this, "我的", "点击\"说明\"按钮");
                break;
        }
    }

    @Override
    public void onRequest() {
        String appsId = PreferenceHelper.get("APPID");

        Call<RewardInfoResponse> call = mUserProfileService.getRewardInfoList(appsId);
        call.enqueue(new AppCallback<RewardInfoResponse>() {
            @Override
            public void onSuccess(RewardInfoResponse response) {
                mResponse = response;
                // The total is set before the list is checked, so it shows even when there are no
                // records.
                mTvMyPoint.setText(NumberUtil.keepTwoDecimal(response.totalSum));
                // If the list has entries they are appended and the empty-state image and text are
                // hidden; otherwise those two views are shown.
                if (!AppUtil.isEmpty(response.resultList)) {
                    mDatas.addAll(response.resultList);
                    mAdapter.notifyDataSetChanged();
                    mIvNoBonus.setVisibility(View.INVISIBLE);
                    mTvNoBonus.setVisibility(View.INVISIBLE);
                } else {
                    mIvNoBonus.setVisibility(View.VISIBLE);// "暂无奖励金记录"提示语空页面
                    mTvNoBonus.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Throwable t, String response) {
            }
        });
    }
}
