/*
 * Lists the reward detail records for one policy, chosen by the policy number BonusActivity passes
 * under POLICY_NO. onCreate binds the RecyclerView, attaches an adapter over mDatas and calls
 * onRequest. onRequest queries the server with the stored app id and that number, then appends any
 * returned rows.
 */
package com.pingan.bbdrive.userprofile;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.pingan.bbdrive.BaseActivity;
import com.pingan.bbdrive.R;
import com.pingan.bbdrive.http.AppCallback;
import com.pingan.bbdrive.http.RetrofitHelper;
import com.pingan.bbdrive.http.UserProfileService;
import com.pingan.bbdrive.http.response.RewardDetailResponse;
import com.pingan.bbdrive.userprofile.adapter.BonusReceiveAdapter;
import com.pingan.bbdrive.utils.AppUtil;
import com.pingan.bbdrive.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 领取奖励金
 */
public class BonusReceiveActivity extends BaseActivity {


    private RecyclerView mRvReceiveBonus;
    private BonusReceiveAdapter mAdapter;
    /**
     * The adapter shares this list, so rows appear only after onRequest adds to it and notifies
     * the adapter.
     */
    private List<RewardDetailResponse.ResultBean> mDatas;
    private UserProfileService mUserProfileService = RetrofitHelper.createReq(UserProfileService.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bonus_receive);
        bindView();
        initView();
        setListener();
        onRequest();
    }

    private void bindView() {
        mRvReceiveBonus = findView(R.id.rv_receive_bonus);
    }

    private void initView() {
        setBarTitle(R.string.receive_bonus);
        mRvReceiveBonus.setLayoutManager(new LinearLayoutManager(this));
        mDatas = new ArrayList<>();
        mAdapter = new BonusReceiveAdapter(this, mDatas);
        mRvReceiveBonus.setAdapter(mAdapter);
    }

    private void setListener() {
        setBarLeftListener();
    }

    @Override
    protected void onRequest() {
        String appsId = PreferenceHelper.get("APPID");
        // getStringExtra returns null when the extra is missing, and that null is passed on to the
        // request as is.
        String policyNo = getIntent().getStringExtra(BonusActivity.POLICY_NO);

        Call<RewardDetailResponse> call = mUserProfileService.getRewardDetailInfoList(appsId, policyNo);
        call.enqueue(new AppCallback<RewardDetailResponse>() {
            @Override
            public void onSuccess(RewardDetailResponse baseResponse) {

                // An empty result or a failed request leaves the list blank; this screen has no
                // empty-state view.
                if (!AppUtil.isEmpty(baseResponse.resultList)) {
                    mDatas.addAll(baseResponse.resultList);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Throwable t, String response) {

            }
        });
    }
}
