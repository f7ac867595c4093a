/*
 * Shows a paged safe-driving ranking that the user can switch between a weekly and a monthly type,
 * and lets the user share their own entry. A pull-to-refresh listener resets the page to 1 and
 * calls loadChart, while load-more bumps the page first. loadChart sends the stored APPID, the
 * page index and the type. setChartData then rebuilds or extends mChartBeans, the list handed to
 * the adapter at creation, before notifyDataSetChanged. It also decides whether load-more stays
 * enabled. The user's own entry from the latest response is kept in mBean and feeds both the share
 * text and the link built by getUrl.
 */
package com.pingan.bbdrive.homepage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.pingan.bbdrive.BaseActivity;
import com.pingan.bbdrive.InviteFriendDialog;
import com.pingan.bbdrive.R;
import com.pingan.bbdrive.homepage.adapter.SafeRankAdapter;
import com.pingan.bbdrive.http.AppCallback;
import com.pingan.bbdrive.http.DriverService;
import com.pingan.bbdrive.http.HttpConfig;
import com.pingan.bbdrive.http.RetrofitHelper;
import com.pingan.bbdrive.http.UserProfileService;
import com.pingan.bbdrive.http.response.RankRespose;
import com.pingan.bbdrive.trip.TripSettingActivity;
import com.pingan.bbdrive.utils.AntiFastClickUtil;
import com.pingan.bbdrive.utils.AppUtil;
import com.pingan.bbdrive.utils.Constants;
import com.pingan.bbdrive.utils.DateUtil;
import com.pingan.bbdrive.utils.Logger;
import com.pingan.bbdrive.utils.NumberUtil;
import com.pingan.bbdrive.utils.PADUtil;
import com.pingan.bbdrive.utils.PreferenceHelper;
import com.pingan.bbdrive.utils.RestartDialogUtil;
import com.pingan.bbdrive.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class ChartActivity extends BaseActivity implements View.OnClickListener {


    /**
     * 设置时启动activity的 请求码
     */
    public static final int CHART_ACTIVITY_REQUEST = 10011;
    /**
     * 加载排行榜类型
     */
    private static final int LOAD_TYPE_REFRESH = 0;
    /**
     * The load type decides whether setChartData rebuilds the list or appends to it, and which
     * spinner-finishing call stops the loading animation.
     */
    private static final int LOAD_TYPE_MORE = 1;
    /**
     * The first element of personalInfoList from the latest response that had one. It stays null
     * until such a response arrives, and keeps its old value when a later response brings an empty
     * list.
     */
    private RankRespose.RankingBean mBean;
    /**
     * 加载页面大小
     */
    private static final int LOAD_PAGE_SIZE = 1;
    /**
     * 排行榜适配对象
     */
    private SafeRankAdapter mFriendChartAdapter;
    /**
     * 排行榜数据
     */
    private List<RankRespose.RankingBean> mChartBeans = new ArrayList<>();
    /**
     * 排行榜recyclerview
     */
    private RecyclerView mRvCharts;
    /**
     * 当前排行榜页索引
     */
    private int mCurrentChartIndex = 1;
    private TextView mTvToweek;
    private TextView mTvTomooth;
    /**
     * 最大页面页
     */
    private int mMaxPageIndex = 0;
    /**
     * 当前排名类型
     */
    private int mCurrentRankType = DriverService.RANK_TYPE_TOWEEK_SAFE;
    private MaterialRefreshLayout mMrlCharts;
    private View mVToday;
    private View mVToWeek;
    /**
     * Shared by every request made through loadChart.
     */
    private DriverService mDriverService = RetrofitHelper.createReq(DriverService.class);
    private LinearLayout mLlIsChart;
    private TextView mTvGoToFollow;
    //是否打开排行榜
    private boolean mIsRankOn = true;
    private ImageView mIvBottomDivider;
    private UserProfileService mSettingService = RetrofitHelper.createReq(UserProfileService.class);


    /**
     * bindView must run first, because initView and setListener dereference the view fields it
     * fills.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_chart);
        PADUtil.onEvent(this, "详情页", "进入\"安全排行榜\"页面");
        bindView();
        initView();
        setListener();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens trip settings for a result. onActivityResult then re-reads the join flag and
            // reloads.
            case R.id.ll_is_join_chart:
                Intent it = new Intent(this, TripSettingActivity.class);
                startActivityForResult(it, CHART_ACTIVITY_REQUEST);
                break;
            case R.id.tv_go_to_follow:
                PADUtil.onEvent(ChartActivity.this, "详情页", "点击\"邀请好友加入\"按钮");
                // Sharing needs the user's own entry, so before any load has supplied one the tap
                // does nothing beyond recording the analytics event.
                if (mBean == null) {
                    break;
                }
                Constants.SHARE_TYPE = 4;
                InviteFriendDialog dialog = new InviteFriendDialog(this, InviteFriendDialog.SHARE_CONTENT_URL);
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_wx_share);
                String title = getString(R.string.share_safe_rank_title);
                String rankno;
                // Only the exact no-rank text 暂无排名 is swapped for a shorter form. A numeric rank
                // is passed through unchanged.
                if ("暂无排名".equals(mBean.rankNum)) {
                    rankno = "暂无排";
                } else {
                    rankno = mBean.rankNum;
                }
                String detail;
                // The weekly and monthly templates both receive the score, the miles rounded to
                // two decimals, and the rank text.
                if (mCurrentRankType == DriverService.RANK_TYPE_TOWEEK_SAFE) {
                    detail = String.format(getString(R.string.share_toweek_safe_rank_des), "" + mBean.drivingScore,
                            "" + NumberUtil.keepTwoDecimal(mBean.miles), "" + rankno);
                } else {
                    detail = String.format(getString(R.string.share_tomooth_safe_rank_des), "" + mBean.drivingScore,
                            "" + NumberUtil.keepTwoDecimal(mBean.miles), "" + rankno);
                }
                // getUrl dereferences mBean, which the early break above guarantees is non-null
                // here.
                dialog.setShareHtml(getUrl(), bitmap, title, detail);
                Logger.e(TAG, "url=" + getUrl());
                // The dialog is built on every tap, but it is shown only when the tap is not a
                // fast double click.
                if (!AntiFastClickUtil.isFastDoubleClick()) {
                    dialog.show();
                }
                break;
            case R.id.tv_toweek:
                PADUtil.onEvent(this, "详情页", "点击\"本周\"按钮");
                // Switching tabs sets the type, restarts at page 1 and reloads as a refresh. The
                // colours then move to the selected tab: orange indicator and text for it, white
                // indicator and grey text for the other.
                mCurrentRankType = DriverService.RANK_TYPE_TOWEEK_SAFE;
                mCurrentChartIndex = 1;
                loadChart(mCurrentRankType, LOAD_TYPE_REFRESH);
                mVToday.setBackgroundColor(getColors(R.color.color_ff9600));
                mVToWeek.setBackgroundColor(getColors(R.color.color_ffffff));
                mTvToweek.setTextColor(getColors(R.color.color_ff9600));
                mTvTomooth.setTextColor(getColors(R.color.color_666666));
                break;
            case R.id.tv_tomooth:
                PADUtil.onEvent(this, "详情页", "点击\"本月\"按钮");
                mCurrentRankType = DriverService.RANK_TYPE_TOMOOTH_SAFE;
                mCurrentChartIndex = 1;
                loadChart(mCurrentRankType, LOAD_TYPE_REFRESH);
                mVToday.setBackgroundColor(getColors(R.color.color_ffffff));
                mVToWeek.setBackgroundColor(getColors(R.color.color_ff9600));
                mTvToweek.setTextColor(getColors(R.color.color_666666));
                mTvTomooth.setTextColor(getColors(R.color.color_ff9600));
                break;
            default:
                break;
        }
    }


    /**
     * 绑定排行榜页面ui
     */
    protected void bindView() {
        mRvCharts = findView(R.id.rv_chart);
        mTvToweek = findView(R.id.tv_toweek);
        mTvTomooth = findView(R.id.tv_tomooth);
        mMrlCharts = findView(R.id.mrl_charts);
        mVToday = findView(R.id.v_today);
        mVToWeek = findView(R.id.v_toweek);
        mLlIsChart = findView(R.id.ll_is_join_chart);
        mTvGoToFollow = findView(R.id.tv_go_to_follow);
    }

    /**
     * 初始化排行榜页面UI界面
     */
    protected void initView() {
        mRvCharts.setLayoutManager(new LinearLayoutManager(mContext));
        mRvCharts.setHasFixedSize(true);
        mFriendChartAdapter = new SafeRankAdapter(mContext, mChartBeans);
        mFriendChartAdapter.setType(mCurrentRankType);
        mRvCharts.setAdapter(mFriendChartAdapter);
        mMrlCharts.setIsOverLay(false);
        // onCreate makes no direct loadChart call, so the first load rests on this auto refresh.
        mMrlCharts.autoRefresh();
    }

    protected void setListener() {
        setBarLeftListener();
        mTvToweek.setOnClickListener(this);
        mTvTomooth.setOnClickListener(this);
        mLlIsChart.setOnClickListener(this);
        mTvGoToFollow.setOnClickListener(this);

        mMrlCharts.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Refresh re-enables load-more, because a previous load may have turned it off
                // after reaching the last page.
                mCurrentChartIndex = 1;
                mMrlCharts.setLoadMore(true);
                loadChart(mCurrentRankType, LOAD_TYPE_REFRESH);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // The page index is advanced before the request, so loadChart asks for the next
                // page.
                mCurrentChartIndex = mCurrentChartIndex + 1;
                loadChart(mCurrentRankType, LOAD_TYPE_MORE);
            }
        });
    }

    /**
     * 加载排行榜
     *
     * @param rankType 排行榜类型 2：周排名 3：月排行
     * @param loadType 加载方式 LOAD_TYPE_REFRESH = 0 刷新  LOAD_TYPE_MORE=1 加载更多
     */
    private void loadChart(int rankType, final int loadType) {
        // The loading toast is dismissed in both the success and the failure callback.
        ToastUtil.showLoadingToast(mContext);
        String appId = PreferenceHelper.get("APPID");
        Call<RankRespose> call = mDriverService.getFriendCharts(appId, mCurrentChartIndex, rankType);
        call.enqueue(new AppCallback<RankRespose>() {
            @Override
            public void onSuccess(RankRespose response) {
                ToastUtil.dismiss();
                setChartData(loadType, response);
            }

            @Override
            public void onFailure(Throwable t, String returnCode) {
                // A re-login code additionally shows the restart dialog. The toast and the spinner
                // are stopped in either case.
                if (HttpConfig.CODE_RE_LOGIN.equals(returnCode)) {
                    RestartDialogUtil.showRestartDialog(ChartActivity.this);
                }
                ToastUtil.dismiss();
                if (loadType == LOAD_TYPE_REFRESH) {
                    mMrlCharts.finishRefresh();
                } else if (loadType == LOAD_TYPE_MORE) {
                    mMrlCharts.finishRefreshLoadMore();
                }
            }
        });
    }



    /**
     * Applies a successful response: it updates mBean, the page count and the list, then ends
     * whichever spinner loadType started.
     */
    private void setChartData(int loadType, RankRespose response) {
        if (!AppUtil.isEmpty(response.personalInfoList)) {
            mBean = response.personalInfoList.get(0);
        }
        mRvCharts.setVisibility(View.VISIBLE);
        // The page count assumes 10 entries per page. For example, rankCount 25 gives ceil(2.5) =
        // 3 pages, rankCount 10 gives 1, and rankCount 0 gives 0.
        mMaxPageIndex = (int) Math.ceil(response.rankCount / ((float)10));
        mFriendChartAdapter.setType(mCurrentRankType);
        if (loadType == LOAD_TYPE_REFRESH) {
            Logger.e(TAG, "in LOAD_TYPE_REFRESH");
            // On refresh the list is rebuilt: the user's own entries first (when kept), then the
            // ranking page.
            mChartBeans.clear();
            if(!AppUtil.isEmpty(response.personalInfoList)){
                // rankNo stays -1 for the no-rank text; any other value is parsed as a number.
                int rankNo = -1;
                if (!"暂无排名".equals( response.personalInfoList.get(0).rankNum)) {
                    rankNo = Integer.parseInt(response.personalInfoList.get(0).rankNum);
                }

                // The user's own entries are prepended only when unranked or ranked beyond 10. For
                // example, rank 7 is not added, while rank 15 or no rank is.
                if(10 < rankNo || rankNo == -1){
                    mChartBeans.addAll(response.personalInfoList);
                }
            }
            if(!AppUtil.isEmpty(response.ranking)){
                mChartBeans.addAll(response.ranking);
            }
            mMrlCharts.finishRefresh();
            mFriendChartAdapter.notifyDataSetChanged();
            mRvCharts.scrollToPosition(0);
            // LOAD_PAGE_SIZE is 1, so load-more is turned off after a refresh only when the page
            // count is 0, that is, when rankCount is 0.
            if (mMaxPageIndex < LOAD_PAGE_SIZE) {
                mMrlCharts.setLoadMore(false);
            } else {
                mMrlCharts.setLoadMore(true);
            }
        } else if (loadType == LOAD_TYPE_MORE) {
            Logger.e(TAG, "in LOAD_TYPE_MORE");
            if(!AppUtil.isEmpty(response.ranking)){
                mChartBeans.addAll(response.ranking);
            }
            mMrlCharts.finishRefreshLoadMore();
            mFriendChartAdapter.notifyDataSetChanged();
            // After appending page n, load-more stops once n + 1 exceeds the page count. With 3
            // pages, page 2 keeps it on (3 > 3 is false) and page 3 turns it off (4 > 3).
            if ((mCurrentChartIndex + 1) > mMaxPageIndex) {
                mMrlCharts.setLoadMore(false);
            }

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so any returning result updates the join row's visibility
        // from IS_JOIN_CHART and reloads the current type as a refresh.
        mLlIsChart.setVisibility("Y".equals(PreferenceHelper.get("IS_JOIN_CHART")) ? View.VISIBLE : View.GONE);
        loadChart(mCurrentRankType, LOAD_TYPE_REFRESH);
    }

    /**
     * Builds the H5 share link from the user's own entry. The nickname and album URL are
     * URL-encoded; the other fields are added as they are.
     */
    public String getUrl() {
        // The nickname comes from preferences, while every other field comes from mBean, which
        // must be non-null here.
        String nicknames = PreferenceHelper.get("NICKNAME");
        String url = HttpConfig.URL_H5_BASE+"share_page/driveranking/driveRanking.html?appsId=";
        url += mBean.appid + "&nicknames=";
        url += Uri.encode(nicknames) + "&albumurl=";
        url += Uri.encode(mBean.albumurl) + "&rankNo=";
        url += mBean.rankNum + "&drivingScore=";
        url += mBean.drivingScore + "&mileage=";
        url += NumberUtil.keepTwoDecimal(mBean.miles) + "&date=";
        url += getDate();
        Logger.e(TAG, "url:" + url);
        return url;
    }

    /**
     * The weekly type gives month and day as MMdd, then the literal "-0", then
     * DateUtil.getWeekDay(). The monthly type gives just the month as MM.
     */
    private String getDate() {
       return mCurrentRankType == DriverService.RANK_TYPE_TOWEEK_SAFE? DateUtil.sysDate("MMdd") + "-0" + DateUtil.getWeekDay():DateUtil.sysDate("MM");
    }


}
