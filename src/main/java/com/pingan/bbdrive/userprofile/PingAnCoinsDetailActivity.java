/*
 * Shows the user's point total and a paged list of red-packet records, with pull-down refresh and
 * pull-up load-more. onCreate binds the views and builds the adapter over the shared mDatas list
 * before onRequest sends the first-page request, so the asynchronous callback always finds them
 * ready. onRequest appends page 1 and is the only place that sets mMaxPageIndex, from the
 * response's totalCount. loadRecords serves both gestures: a refresh clears mDatas and refills it,
 * while a load-more appends to it. mCurrentPageIndex is raised or reset by the listener callbacks
 * and read by loadRecords; after each change to mDatas the adapter is notified.
 */
package com.pingan.bbdrive.userprofile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.pingan.bbdrive.BaseActivity;
import com.pingan.bbdrive.R;
import com.pingan.bbdrive.homepage.BuyInsuranceActivity;
import com.pingan.bbdrive.http.AppCallback;
import com.pingan.bbdrive.http.RetrofitHelper;
import com.pingan.bbdrive.http.UserProfileService;
import com.pingan.bbdrive.http.response.RedPacketRecordResponse;
import com.pingan.bbdrive.userprofile.adapter.PointRecordAdapter;
import com.pingan.bbdrive.utils.AppUtil;
import com.pingan.bbdrive.utils.Logger;
import com.pingan.bbdrive.utils.NumberUtil;
import com.pingan.bbdrive.utils.PADUtil;
import com.pingan.bbdrive.utils.PreferenceHelper;
import com.pingan.bbdrive.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * 安全宝页面
 */

public class PingAnCoinsDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Record list. It is hidden together with the two empty-state views whenever the loaded list
     * is empty.
     */
    private RecyclerView mRvPointRecord;
    private PointRecordAdapter mPointAdapter;
    private TextView mTvCoinsInstruction, mTvBuyInsurance;
    private TextView mTvMyPoint,mTvNoPoint;
    private ImageView mIvNoPoint;

    /**
     * Passed to loadRecords to tell a pull-down refresh, which replaces the list, from a load-more,
     * which appends to it.
     */
    private static final int LOAD_TYPE_REFRESH = 0;
    private static final int LOAD_TYPE_MORE = 1;
    /**
     * Pull-to-refresh container around the list. Each refresh or load-more it starts must be ended
     * with finishRefresh or finishRefreshLoadMore, on success or failure, or its spinner keeps
     * running.
     */
    private MaterialRefreshLayout mMrlRedPacket;
    /**
     * Page most recently requested. It starts at 1 to match the fixed page 1 that onRequest loads.
     */
    private int mCurrentPageIndex = 1;
    /**
     * Stays 1 until onRequest's response arrives. A load-more made before that moves the index to
     * 2, which fails the page check and sends no request.
     */
    private int mMaxPageIndex = 1;
    /**
     * Sent as a string in both requests. The page-count math in onRequest divides by a literal 10,
     * so changing this value alone makes mMaxPageIndex wrong.
     */
    private String pageSize = "10";
    /**
     * Single list shared with the adapter. Requests only add to it or clear it in place and never
     * replace it.
     */
    private List<RedPacketRecordResponse.RedPacktetInfo> mDatas = new ArrayList<>();

    private UserProfileService mPointService = RetrofitHelper.createReq(UserProfileService.class);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_detail);
        PADUtil.onEvent(PingAnCoinsDetailActivity.this,"详情页","进入\"安全宝\"页面");
        // bindView must run before initView, which uses mRvPointRecord. initView must run before
        // onRequest, whose callback uses mPointAdapter.
        bindView();
        initView();
        onRequest();
        setListener();
    }

    @Override
    protected void onRequest() {
        // The loading toast is dismissed in both callbacks, so it never outlives the request.
        ToastUtil.showLoadingToast(this);
        String appsId = PreferenceHelper.get("APPID");
        // Builds the parameters for the map-based service call. pageNum is fixed at "1", whatever
        // mCurrentPageIndex holds.
        Map<String, String> map=new HashMap<>();
        map.put("appsId",appsId);
        map.put("pageNum","1");
        map.put("pageSize",pageSize);
        Call<RedPacketRecordResponse> call = mPointService.getredPacktetInfo(map);
        call.enqueue(new AppCallback<RedPacketRecordResponse>() {
            @Override
            public void onSuccess(RedPacketRecordResponse response) {
                ToastUtil.dismiss();
                // Double.valueOf throws on a null or non-numeric totalpoint. A value of zero is
                // written as "0.00" directly; any other value goes through
                // NumberUtil.keepTwoDecimal.
                if (Double.valueOf(response.totalpoint)==0){
                    mTvMyPoint.setText("0.00");
                }else {
                    mTvMyPoint.setText(""+NumberUtil.keepTwoDecimal(Double.valueOf(response.totalpoint)));
                }
                // Appends without clearing, so mDatas stays empty when the list is null.
                if (response.RedPacktetInfoList != null) {
                    mDatas.addAll(response.RedPacktetInfoList);
                }
                //初始化显示
                mPointAdapter.setData(mDatas);
                mPointAdapter.notifyDataSetChanged();
                // Ceiling division by the page size of 10. A totalCount of 25 gives 3 pages and 20
                // gives 2. A count of 0 gives 0, so a later load-more stops at the page check
                // without sending a request.
                if(Integer.parseInt(response.totalCount) % 10 == 0){
                    mMaxPageIndex = Integer.parseInt(response.totalCount) / 10;//每页10条
                } else {
                    mMaxPageIndex = (Integer.parseInt(response.totalCount) / 10) + 1;
                }

                // Only turns the empty views on. A non-empty first page leaves visibility as the
                // layout defines it.
                if (AppUtil.isEmpty(response.RedPacktetInfoList)) {
                    mIvNoPoint.setVisibility(View.VISIBLE);
                    mTvNoPoint.setVisibility(View.VISIBLE);
                    mRvPointRecord.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onFailure(Throwable throwable, String statusCode) {
                // The status code goes to checkRepeatLogin before the toast is dismissed. mDatas
                // and mMaxPageIndex keep their earlier values.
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
        mMrlRedPacket = findView(R.id.mrl_red_packet);
        mTvCoinsInstruction = findView(R.id.tv_coins_instruction);
        mTvBuyInsurance = findView(R.id.tv_buy_insure);
    }

    private void initView() {
        // The adapter is given the same mDatas that the request callbacks later fill.
        mPointAdapter = new PointRecordAdapter(this, mDatas);
        mRvPointRecord.setLayoutManager(new LinearLayoutManager(this));
        mRvPointRecord.setAdapter(mPointAdapter);
    }

    private void setListener(){
        setBarLeftListener();
        setBarTitle(R.string.pingan_coins);
        mTvCoinsInstruction.setOnClickListener(this);
        mTvBuyInsurance.setOnClickListener(this);
        mMrlRedPacket.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // A refresh always restarts from page 1 and turns load-more back on, since
                // loadRecords turns it off once the last page has been passed.
                mCurrentPageIndex = 1;//重置页码后下拉刷新
                loadRecords(LOAD_TYPE_REFRESH);
                // Load-more is turned back on as soon as the refresh request is sent, not when its
                // response comes back.
                mMrlRedPacket.setLoadMore(true);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // The page index is raised before the request. loadRecords compares it with
                // mMaxPageIndex.
                mCurrentPageIndex++;
                loadRecords(LOAD_TYPE_MORE);
            }
        });
    }

    /**
     * 安全宝数据刷新
     * @param loadType 刷新类型,用于区别下拉刷新还是上拉加载更多
     */
    private void loadRecords(final int loadType) {
        // A load-more past the last page sends no request. The load-more animation is ended and
        // load-more is disabled until the next refresh.
        if (loadType == LOAD_TYPE_MORE && mCurrentPageIndex > mMaxPageIndex){
            Logger.e(TAG,"current Msg index is bigger than max");
            mMrlRedPacket.finishRefreshLoadMore();
            mMrlRedPacket.setLoadMore(false);
        } else {
            // Unlike onRequest, this uses the three-string overload. The page number comes from
            // mCurrentPageIndex, for example "3" after two load-mores.
            String appsId = PreferenceHelper.get("APPID");
            String pageNum = ""+mCurrentPageIndex;
            ToastUtil.showLoadingToast(mContext);
            Call<RedPacketRecordResponse> call = mPointService.getredPacktetInfo(appsId,pageNum,pageSize);
            call.enqueue(new AppCallback<RedPacketRecordResponse>() {
                @Override
                public void onSuccess(RedPacketRecordResponse response) {
                    // The total is reformatted from totalpoint on every response, with no special
                    // case for zero as in onRequest.
                    ToastUtil.dismiss();
                    // 更新总积分
                    mTvMyPoint.setText(""+NumberUtil.keepTwoDecimal(Double.valueOf(response.totalpoint)));
                    // 更新消息列表
                    if (loadType == LOAD_TYPE_REFRESH){
                        Logger.v(TAG,"in LOAD_TYPE_REFRESH");
                        // Clearing first makes a refresh replace the list rather than add a second
                        // copy of page 1.
                        mDatas.clear();
                        if(response.RedPacktetInfoList!=null&&response.RedPacktetInfoList.size()!=0){
                            mDatas.addAll(response.RedPacktetInfoList);
                        }
                        mMrlRedPacket.finishRefresh();
                    } else if (loadType == LOAD_TYPE_MORE){
                        Logger.w(TAG,"in LOAD_TYPE_MORE");
                        // An empty or null page appends nothing, but the spinner is still finished
                        // below.
                        if(response.RedPacktetInfoList!=null&&response.RedPacktetInfoList.size()!=0){
                            mDatas.addAll(response.RedPacktetInfoList);
                        }
                        mMrlRedPacket.finishRefreshLoadMore();
                    }
                    // One notification covers both branches. It runs after mDatas has been
                    // changed.
                    mPointAdapter.notifyDataSetChanged();
                    // Sets visibility in both directions, so a refresh that brings records back
                    // also hides the empty views again.
                    setEmptyViewIsShow();
                    ToastUtil.dismiss();
                }

                @Override
                public void onFailure(Throwable throwable, String statusCode) {
                    checkRepeatLogin(statusCode);
                    ToastUtil.dismiss();
                    // The spinner of this load type stops; a failed page is asked for again by the
                    // next load-more.
                    if (loadType == LOAD_TYPE_REFRESH) {
                        mMrlRedPacket.finishRefresh();
                    } else {
                        // Example: a failed load of page 3 moves the index back to 2, so the next
                        // load-more asks for page 3 again.
                        mCurrentPageIndex--;
                        mMrlRedPacket.finishRefreshLoadMore();
                    }
                }
            });
        }
    }

    /**
     * 当数据为空的时候，显示“当前消息为空”的View
     */
    private void setEmptyViewIsShow() {
        if (mPointAdapter != null && mIvNoPoint != null) {
            // Decides from the adapter's count rather than from mDatas directly. INVISIBLE keeps
            // the list's space in the layout.
            if (mPointAdapter.getItemCount() == 0) {
                mIvNoPoint.setVisibility(View.VISIBLE);
                mTvNoPoint.setVisibility(View.VISIBLE);
                mRvPointRecord.setVisibility(View.INVISIBLE);
            } else {
                mIvNoPoint.setVisibility(View.INVISIBLE);
                mTvNoPoint.setVisibility(View.INVISIBLE);
                mRvPointRecord.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the instruction and buy-insurance texts are registered with this listener. Any
        // other id falls through and does nothing.
        switch (v.getId()) {
            case R.id.tv_coins_instruction:
                PADUtil.onEvent(PingAnCoinsDetailActivity.this,"详情页","点击\"说明\"按钮");
                startActivity(CoinsInstructionActivity.class);
                break;
            case R.id.tv_buy_insure:
                startActivity(BuyInsuranceActivity.class);
                break;
        }
    }
}
