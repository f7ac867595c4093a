/*
 * Shows the total points and the first page of records from getredPacktetInfo, fetched by APPID.
 * The records feed PointRecordAdapter, and empty-state views replace the list when no records come
 * back. Header rows and four gift labels all route through one onClick switch to other activities.
 * onCreate runs bindView, initView, onRequest and setListener in that order. initView must precede
 * onRequest because the success callback calls setData on mPointAdapter.
 */
package com.pingan.bbdrive.userprofile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingan.bbdrive.BaseActivity;
import com.pingan.bbdrive.R;
import com.pingan.bbdrive.http.AppCallback;
import com.pingan.bbdrive.http.RetrofitHelper;
import com.pingan.bbdrive.http.UserProfileService;
import com.pingan.bbdrive.http.response.RedPacketRecordResponse;
import com.pingan.bbdrive.userprofile.adapter.PointRecordAdapter;
import com.pingan.bbdrive.utils.AppUtil;
import com.pingan.bbdrive.utils.PreferenceHelper;
import com.pingan.bbdrive.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class MyRedPacketActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView mRvPointRecord;
    private TextView mTvMyPoint;
    private ImageView mIvNoPoint;
    private TextView mTvNoPoint;
    /**
     * Initial list handed to the adapter; each response replaces the adapter's data through
     * setData.
     */
    private List<RedPacketRecordResponse.RedPacktetInfo> mRedPacketRecords = new ArrayList<>();
    private PointRecordAdapter mPointAdapter;
    private UserProfileService mUserProfileService = RetrofitHelper.createReq(UserProfileService.class);
    private LinearLayout mLlMyPoint;
    private LinearLayout mLlMyGift;

    private TextView mTvGift1;
    private TextView mTvGift2;
    private TextView mTvGift3;
    private TextView mTvGift4;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_point);
        bindView();
        initView();
        // Runs before setListener, which sets the bar title and click handlers.
        onRequest();
        setListener();
    }

    @Override
    protected void onRequest() {
        // The loading toast is dismissed on both success and failure.
        ToastUtil.showLoadingToast(MyRedPacketActivity.this);
        String appsId = PreferenceHelper.get("APPID");
        // "1" and "10" request the first page of ten records. No further pages are requested here.
        Call<RedPacketRecordResponse> call = mUserProfileService.getredPacktetInfo(appsId, "1", "10");
        call.enqueue(new AppCallback<RedPacketRecordResponse>() {
            @Override
            public void onSuccess(RedPacketRecordResponse response) {
                ToastUtil.dismiss();
                // Concatenating with "" passes a string to setText. For example, 120 becomes
                // "120".
                mTvMyPoint.setText(response.totalpoint + "");
                mPointAdapter.setData(response.RedPacktetInfoList);
                mPointAdapter.notifyDataSetChanged();
                // This only switches the empty views on. A later non-empty response does not hide
                // them again, but onRequest is called once per onCreate.
                if (AppUtil.isEmpty(response.RedPacktetInfoList)) {
                    mIvNoPoint.setVisibility(View.VISIBLE);
                    mTvNoPoint.setVisibility(View.VISIBLE);
                    mRvPointRecord.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onFailure(Throwable throwable, String statusCode) {
                checkRepeatLogin(statusCode);
                ToastUtil.dismiss();
            }
        });
    }

    private void bindView() {
        mRvPointRecord = findView(R.id.rv_red_packet_record);
        mTvMyPoint = findView(R.id.tv_my_point);
        mIvNoPoint = findView(R.id.iv_no_point);
        mTvNoPoint = findView(R.id.tv_no_point);
        mLlMyPoint = findView(R.id.ll_my_point);
        mLlMyGift = findView(R.id.ll_my_gift);
        mTvGift1 = findView(R.id.tv_gift1);
        mTvGift2 = findView(R.id.tv_gift2);
        mTvGift3 = findView(R.id.tv_gift3);
        mTvGift4 = findView(R.id.tv_gift4);

    }

    private void initView() {
        mPointAdapter = new PointRecordAdapter(this, mRedPacketRecords);
        mRvPointRecord.setLayoutManager(new LinearLayoutManager(this));
        mRvPointRecord.setAdapter(mPointAdapter);
    }

    private void setListener() {
        // The title bar is set up here, with its question icon opening PointRuleActivity.
        setBarRightResId(R.mipmap.ic_question);
        setBarLeftListener();
        setBarTitle(R.string.my_point);
        setBarRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(PointRuleActivity.class);
            }
        });
        mLlMyPoint.setOnClickListener(this);
        mLlMyGift.setOnClickListener(this);
        mTvGift1.setOnClickListener(this);
        mTvGift2.setOnClickListener(this);
        mTvGift3.setOnClickListener(this);
        mTvGift4.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The four gift labels all open GiftDetailActivity without any extras. The two header rows
        // open their own screens.
        switch (v.getId()) {
            case R.id.ll_my_point:
                startActivity(PingAnCoinsDetailActivity.class);
                break;
            case R.id.ll_my_gift:
                startActivity(MyGiftActivity.class);
                break;
            case R.id.tv_gift1:
            case R.id.tv_gift2:
            case R.id.tv_gift3:
            case R.id.tv_gift4:
                startActivity(GiftDetailActivity.class);

                break;
        }
    }
}
