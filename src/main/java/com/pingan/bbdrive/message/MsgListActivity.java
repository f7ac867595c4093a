/*
 * Shows the user's push-message history as a pull-to-refresh, paged list whose taps open a reward
 * screen. onCreate binds the views and builds the adapter over mDatas. onResume calls onRequest,
 * which loads page 1, resets currentPage and sets maxPage. Pull-down and pull-up go through
 * loadMsg, which checks currentPage, already moved by the listener, against maxPage before asking
 * the server. Each successful load changes mDatas in place, notifies the adapter and calls
 * setEmptyViewIsShow to swap between the list and the empty view.
 */
package com.pingan.bbdrive.message;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.pingan.bbdrive.BaseActivity;
import com.pingan.bbdrive.R;
import com.pingan.bbdrive.http.AppCallback;
import com.pingan.bbdrive.http.MessageService;
import com.pingan.bbdrive.http.RetrofitHelper;
import com.pingan.bbdrive.http.response.JPushInfoResponse;
import com.pingan.bbdrive.message.adapter.MsgListAdapter;
import com.pingan.bbdrive.userprofile.BonusActivity;
import com.pingan.bbdrive.userprofile.CouponActivity;
import com.pingan.bbdrive.utils.Logger;
import com.pingan.bbdrive.utils.PADUtil;
import com.pingan.bbdrive.utils.PreferenceHelper;
import com.pingan.bbdrive.utils.ToastUtil;
import com.pingan.bbdrive.view.recyclerview.CommonAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 消息列表
 */
public class MsgListActivity extends BaseActivity {
    /**
     * Passed to loadMsg to choose whether a response replaces mDatas or is appended, and which
     * spinner (refresh or load-more) is stopped.
     */
    private static final int LOAD_TYPE_REFRESH = 0;
    private static final int LOAD_TYPE_MORE = 1;

    private MessageService mMessageService = RetrofitHelper.createReq(MessageService.class);
    private MaterialRefreshLayout mMrlMsg;
    private RecyclerView mRvMsg;
    private LinearLayout mLl_empty_view;
    private TextView mTv_empty;
    /**
     * The list given to the adapter when it is built; it is only changed in place with clear and
     * addAll, and item clicks index into it by adapter position.
     */
    private List<JPushInfoResponse.JpushInfoBean> mDatas;
    private MsgListAdapter mAdapter;
    /**
     * currentPage is the 1-based page sent to the server. maxPage is written only from
     * response.pageNum in onRequest, so loadMsg's limit is whatever the last page-1 fetch
     * reported.
     */
    private int currentPage = 1;
    private int maxPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_list);
        PADUtil.onEvent(this,"详情页","进入\"消息\"页面");
        bindView();
        initView();
        setListener();
    }
    private void bindView() {
        mMrlMsg = findView(R.id.mrl_msg);
        mRvMsg = findView(R.id.rv_msg);
        mLl_empty_view = findView(R.id.ll_empty_view);
        mTv_empty = findView(R.id.tv_empty);
    }

    private void initView() {
        setBarTitle(R.string.msg_list);
        mRvMsg.setLayoutManager(new LinearLayoutManager(this));
        mDatas = new ArrayList<>();
        mAdapter = new MsgListAdapter(this, mDatas);
        mRvMsg.setAdapter(mAdapter);
        mMrlMsg.setLoadMore(true);
        mMrlMsg.autoRefresh();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, for example after BonusActivity closes, so the
        // list is rebuilt from page 1 each time.
        onRequest();
    }

    @Override
    public void onRequest() {
        String appsId = PreferenceHelper.get("APPID");
        Call<JPushInfoResponse> call = mMessageService.getJpushInfoList(appsId, "1");
        call.enqueue(new AppCallback<JPushInfoResponse>() {
            @Override
            public void onSuccess(JPushInfoResponse response) {
                // The list is cleared first so it holds only page 1, and load-more goes on from
                // there. A null list from the server leaves it empty and shows the empty view.
                currentPage = 1;
                mDatas.clear();
                if (response.jpushInfoList != null) {
                    mDatas.addAll(response.jpushInfoList);
                }
                mAdapter.notifyDataSetChanged();

                // Taken as the page count. With pageNum 3, pull-ups request pages 2 and 3, and a
                // fourth pull makes currentPage 4, which loadMsg turns away with a toast.
                maxPage = response.pageNum;
                mMrlMsg.finishRefresh();

                setEmptyViewIsShow();
            }

            @Override
            public void onFailure(Throwable throwable, String statusCode) {
                checkRepeatLogin(statusCode);
                mMrlMsg.finishRefresh();
            }
        });
    }

    /**
     * 设置所有监听事件
     */
    private void setListener() {
        setBarLeftListener();
        mMrlMsg.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Reset before loadMsg so a pull-down always asks for page 1, whatever page
                // load-more had reached.
                currentPage = 1;
                loadMsg(LOAD_TYPE_REFRESH);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                super.onRefreshLoadMore(materialRefreshLayout);
                // Moved forward before loadMsg checks it. When the limit branch is taken it is not
                // rolled back, so it keeps growing with each pull until a refresh or onRequest
                // sets it to 1.
                currentPage++;
                loadMsg(LOAD_TYPE_MORE);
            }
        });

        mAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The adapter position is used directly as the mDatas index, which relies on the
                // adapter showing mDatas in order with no extra rows.
                JPushInfoResponse.JpushInfoBean bean = mDatas.get(position);
                // Only types 32 to 35 navigate. Any other jpushType string makes the tap do
                // nothing.
                switch (bean.jpushType){
                    case "32":
                    case "33":
                    case "34":
                        startActivity(BonusActivity.class);
                        break;
                    case "35": //奖励券
                        startActivity(CouponActivity.class);
                        break;
                }
            }
        });

    }

    /**
     * 请求加载网络消息
     * @param loadType 刷新类型
     */
    private void loadMsg(final int loadType) {
        // Example: with maxPage 2 and currentPage moved to 3, no request is sent, and only the
        // load-more spinner is stopped.
        if (currentPage > maxPage) {
            mMrlMsg.finishRefreshLoadMore();
            ToastUtil.showShortToast(this, R.string.refresh_no_data);
        } else {
            String appsId = PreferenceHelper.get("APPID");
            String pageNum = "" + currentPage;
            Call<JPushInfoResponse> call = mMessageService.getJpushInfoList(appsId, pageNum);
            call.enqueue(new AppCallback<JPushInfoResponse>() {
                @Override
                public void onSuccess(JPushInfoResponse response) {
                    if (loadType == LOAD_TYPE_REFRESH) { // 刷新
                        Logger.v(TAG,"in LOAD_TYPE_REFRESH");
                        mDatas.clear();
                        // Refresh clears the list even when the page comes back empty or null, so
                        // an empty page 1 leads to the empty view.
                        if(response.jpushInfoList != null
                                && response.jpushInfoList.size() != 0){
                            mDatas.addAll(response.jpushInfoList);
                        }
                        mMrlMsg.finishRefresh();
                    } else if (loadType == LOAD_TYPE_MORE) { // 加载更多
                        Logger.w(TAG, "in LOAD_TYPE_MORE");
                        if(response.jpushInfoList != null
                                && response.jpushInfoList.size() != 0){
                            mDatas.addAll(response.jpushInfoList);
                        }
                        mMrlMsg.finishRefreshLoadMore();
                    }
                    mAdapter.notifyDataSetChanged();
                    setEmptyViewIsShow();
                }

                @Override
                public void onFailure(Throwable throwable, String statusCode) {
                    checkRepeatLogin(statusCode);
                    // The failure path has to stop the same indicator that the request started. A
                    // failed page is asked for again by the next load-more.
                    if (loadType == LOAD_TYPE_REFRESH) {
                        mMrlMsg.finishRefresh();
                    } else {
                        currentPage--;
                        mMrlMsg.finishRefreshLoadMore();
                    }
                }
            });
        }
    }

    /**
     * 数据为空，加载空View
     */
    private void setEmptyViewIsShow() {
        // Guards against being called before bindView and initView have set the views and the
        // adapter.
        if(mAdapter != null && mLl_empty_view!=null){
            // With no items, the refresh layout is hidden too, so no pull gesture is possible from
            // the empty view. The list comes back only through onRequest on the next onResume.
            if (mAdapter.getItemCount() == 0) {
                mLl_empty_view.setVisibility(View.VISIBLE);
                mMrlMsg.setVisibility(View.GONE);
                mRvMsg.setVisibility(View.GONE);
            } else {
                mLl_empty_view.setVisibility(View.GONE);
                mMrlMsg.setVisibility(View.VISIBLE);
                mRvMsg.setVisibility(View.VISIBLE);
            }
        }

    }
}
