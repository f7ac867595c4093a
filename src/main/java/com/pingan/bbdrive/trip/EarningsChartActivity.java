/*
 * Shows the income ranking list with pull-to-refresh and page-by-page loading. A refresh or a
 * returning activity result resets the page index to 1 and calls loadChart, whose callback hands
 * the response to setChartData. setChartData rebuilds or extends mChartBeans, the list the adapter
 * holds, and decides whether more pages may load. The user's own entry from the response is kept
 * in mBean, which both the invite share text and getUrl read, so sharing does nothing until a load
 * has succeeded with a personal entry.
 */
package com.pingan.bbdrive.trip;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.pingan.bbdrive.BaseActivity;
import com.pingan.bbdrive.InviteFriendDialog;
import com.pingan.bbdrive.R;
import com.pingan.bbdrive.http.AppCallback;
import com.pingan.bbdrive.http.DriverService;
import com.pingan.bbdrive.http.HttpConfig;
import com.pingan.bbdrive.http.RetrofitHelper;
import com.pingan.bbdrive.http.UserProfileService;
import com.pingan.bbdrive.http.response.RankRespose;
import com.pingan.bbdrive.trip.adapter.EarningRankAdapter;
import com.pingan.bbdrive.utils.AntiFastClickUtil;
import com.pingan.bbdrive.utils.AppUtil;
import com.pingan.bbdrive.utils.Constants;
import com.pingan.bbdrive.utils.DateUtil;
import com.pingan.bbdrive.utils.Logger;
import com.pingan.bbdrive.utils.NumberUtil;
import com.pingan.bbdrive.utils.PADUtil;
import com.pingan.bbdrive.utils.PreferenceHelper;
import com.pingan.bbdrive.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class EarningsChartActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for opening TripSettingActivity. onActivityResult does not check it, so any
     * returning result reloads the list.
     */
    public static final int EARNINGS_CHART_ACTIVITY_REQUEST = 10086;
    /**
     * These tell setChartData whether to replace the list from the top or append the next page.
     */
    private static final int LOAD_TYPE_REFRESH = 0;
    private static final int LOAD_TYPE_MORE = 1;
    private MaterialRefreshLayout mMrlCharts;
    private RecyclerView mRvCharts;
    private DriverService mDriverService = RetrofitHelper.createReq(DriverService.class);
    private UserProfileService mSettingService = RetrofitHelper.createReq(UserProfileService.class);
    private boolean mIsRankOn = true;
    private EarningRankAdapter mFriendChartAdapter;
    private TextView mTvInvite;
    private LinearLayout mLlIsChart;

    /**
     * Page number sent to the server. It starts at 1 and is raised before each load-more request.
     */
    private int mCurrentChartIndex = 1;
    /**
     * Page count derived from rankNum at ten entries per page; it stays 0 until the first
     * successful load.
     */
    private int mMaxChartIndex = 0;
    /**
     * Shared with mFriendChartAdapter, so it is cleared and extended in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<RankRespose.RankingBean> mChartBeans = new ArrayList<RankRespose.RankingBean>();
    private int mLoadType = LOAD_TYPE_REFRESH;
    /**
     * First entry of personalInfoList from the latest response that had one; null until then.
     */
    private RankRespose.RankingBean mBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_earnings_chart);
		PADUtil.onEvent(this,"详情页","进入\"收益排行榜\"页面");
        bindView();
        initView();
        setListener();
    }


    private void bindView() {
        mMrlCharts = findView(R.id.mrl_charts);
        mRvCharts = findView(R.id.rv_chart);
        mTvInvite = findView(R.id.tv_go_to_follow);
        mLlIsChart = findView(R.id.ll_is_join_chart);

    }

    private void initView() {
        setBarTitle(R.string.earnings_chart);
        mRvCharts.setLayoutManager(new LinearLayoutManager(mContext));
        mRvCharts.setHasFixedSize(true);
        mFriendChartAdapter = new EarningRankAdapter(mContext, mChartBeans);
        mRvCharts.setAdapter(mFriendChartAdapter);
        mMrlCharts.setIsOverLay(false);
        mMrlCharts.autoRefresh();
    }

    private void setListener() {
        setBarLeftListener();
        mLlIsChart.setOnClickListener(this);
        mMrlCharts.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // A refresh always restarts at page 1 and re-enables load-more, which setChartData
                // may switch off again.
                mCurrentChartIndex = 1;
                mMrlCharts.setLoadMore(true);
                loadChart(LOAD_TYPE_REFRESH);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                mCurrentChartIndex++;
                loadChart(LOAD_TYPE_MORE);
            }
        });

        mTvInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBean == null) {
                    return;
                }
                // Sets the global share type before the dialog is built.
                Constants.SHARE_TYPE = 4;
				InviteFriendDialog dialog = new InviteFriendDialog(EarningsChartActivity.this, InviteFriendDialog.SHARE_CONTENT_URL);
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
						R.mipmap.ic_wx_share);
				String title = getString(R.string.share_income_rank_title);
				// rankNo arrives as text that is parsed as a float and truncated, for example
				// "3.0" becomes 3, unless it is the unranked marker. Until a load has brought
				// mBean, the tap does nothing.
				String detail = String.format(getString(R.string.share_income_rank_des), "暂无排名".equals(mBean.rankNo) ? mBean.rankNo : ""+(int) Float.parseFloat(mBean.rankNo));
				dialog.setShareHtml(getUrl(), bitmap, title, detail);
				// The dialog is built on every tap but shown only when the tap is not a fast
				// double click.
				if (!AntiFastClickUtil.isFastDoubleClick()) {
					dialog.show();
				}
            }
        });
    }





    /**
     * 加载好友排行榜
     */
    private void loadChart(final int loadType) {
        // Shows a loading toast that both callback paths dismiss. The page sent is
        // mCurrentChartIndex as it stands when the call is made, so callers set it first.
        ToastUtil.showLoadingToast(mContext);
        String appId = PreferenceHelper.get("APPID");
        Call<RankRespose> call = mDriverService.getFriendCharts(appId, mCurrentChartIndex, DriverService.RANK_TYPE_INCOME);
        call.enqueue(new AppCallback<RankRespose>() {
            @Override
            public void onSuccess(RankRespose response) {
                ToastUtil.dismiss();
                setChartData(loadType, response);
            }

            @Override
            public void onFailure(Throwable t, String errorCode) {
                // The error code goes to checkRepeatLogin, then the refresh or load-more animation
                // is ended for the load type that failed.
                checkRepeatLogin(errorCode);
                ToastUtil.dismiss();
                mLoadType = loadType;
                if (mLoadType == LOAD_TYPE_REFRESH) {
                    mMrlCharts.finishRefresh();
                } else if (loadType == LOAD_TYPE_MORE) {
                    mMrlCharts.finishRefreshLoadMore();
                }
            }
        });
    }

    private void setChartData(int loadType, RankRespose response) {
        // The first personal entry is kept for sharing. An empty personalInfoList keeps the one
        // from an earlier load.
        if (!AppUtil.isEmpty(response.personalInfoList)) {
            mBean = response.personalInfoList.get(0);
        }
        mRvCharts.setVisibility(View.VISIBLE);
        // Ten entries per page: rankNum 25 gives ceil(2.5) = 3 pages, and rankNum 0 gives 0, which
        // turns load-more off below.
        mMaxChartIndex = (int) Math.ceil(response.rankNum / 10f);

        mFriendChartAdapter.setType(DriverService.RANK_TYPE_INCOME);
        if (loadType == LOAD_TYPE_REFRESH) {
            Logger.e(TAG, "in LOAD_TYPE_REFRESH");
            mChartBeans.clear();
            if (!AppUtil.isEmpty(response.personalInfoList)) {
                int rankNo = -1;
                // The user's own rows are put ahead of the ranking only when the user is unranked
                // or ranked below tenth. Rank "12.0" parses to 12 and is added; rank "3.0" gives 3
                // and is not. Only the first personal entry is tested, but the whole
                // personalInfoList is added.
                if (!"暂无排名".equals(response.personalInfoList.get(0).rankNo)) {
                    rankNo = (int) Float.parseFloat(response.personalInfoList.get(0).rankNo);
                }
                if (10 < rankNo || rankNo == -1) {
                    mChartBeans.addAll(response.personalInfoList);
                    //默认在添加第一个数据
                }
            }
            if (!AppUtil.isEmpty(response.ranking)) {
                mChartBeans.addAll(response.ranking);
            }
            mMrlCharts.finishRefresh();
            mFriendChartAdapter.notifyDataSetChanged();
            // A refresh returns the view to the top of the rebuilt list.
            mRvCharts.scrollToPosition(0);
            if (mMaxChartIndex < 1) {
                mMrlCharts.setLoadMore(false);
            } else {
                mMrlCharts.setLoadMore(true);
            }
        } else if (loadType == LOAD_TYPE_MORE) {
            Logger.e(TAG, "in LOAD_TYPE_MORE，mCurrentChartIndex：" + mCurrentChartIndex);
            if (!AppUtil.isEmpty(response.ranking)) {
                mChartBeans.addAll(response.ranking);
            }
            mMrlCharts.finishRefreshLoadMore();
            mFriendChartAdapter.notifyDataSetChanged();
            // Load-more stops once the page just loaded is the last: with 3 pages, after page 3
            // the test 4 > 3 switches it off. A page with an empty ranking still advances the
            // index.
            if (mCurrentChartIndex + 1 > mMaxChartIndex) {
                mMrlCharts.setLoadMore(false);
            }
        }
    }

    /**
     * Only mLlIsChart is registered with this listener, so any click here opens the trip settings
     * for a result.
     */
    @Override
    public void onClick(View v) {
        Intent it = new Intent(this, TripSettingActivity.class);
        startActivityForResult(it, EARNINGS_CHART_ACTIVITY_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //如果加入了排行榜
        mLlIsChart.setVisibility("Y".equals(PreferenceHelper.get("IS_JOIN_CHART")) ? View.VISIBLE : View.GONE);
        mCurrentChartIndex = 1;
        loadChart(LOAD_TYPE_REFRESH);
    }

	/**
	 * In this file getUrl is called only from the invite tap, after its mBean null check. It reads
	 * appid, nicknames, albumurl, rankNo and totalincome from mBean.
	 */
	public String getUrl() {
		// The query is built by concatenation in this fixed order, nickname and album URL
		// URL-encoded. rankNo is truncated to an int (the unranked marker kept), income is kept
		// to two decimals, and date is today's month and day as four digits.
		String url = HttpConfig.URL_H5_BASE + "share_page/earnranking/earnRanking.html?appsId=";

		url = url + mBean.appid + "&nicknames=";

		url = url + Uri.encode(mBean.nicknames) + "&albumurl=";

		url = url + Uri.encode(mBean.albumurl) + "&rankNo=";

		url = url + ("暂无排名".equals(mBean.rankNo) ? mBean.rankNo : "" + (int) Float.parseFloat(mBean.rankNo)) + "&income=";

		// totalincome must parse as a float; a non-numeric value throws NumberFormatException
		// here.
		url = url + NumberUtil.keepTwoDecimal(Float.parseFloat(mBean.totalincome)) + "&date=";

		url = url + DateUtil.sysDate("MMdd");

		Logger.e(TAG, "url:" + url);
		return url;
	}


}
