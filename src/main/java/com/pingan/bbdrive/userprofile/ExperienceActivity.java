/*
 * Shows the user's experience-point history as a paged list with pull-to-refresh and load-more,
 * under a header with the total, the initial experience and the start date. Refresh and load-more
 * both call loadData, which asks for page mCurrentPage of mPageSize rows. Its callback updates the
 * header, recomputes mMaxPage from totalCount, then replaces or appends to mDatas, the list the
 * adapter holds. mCurrentPage is shared state: onRefresh resets it to 1, onRefreshLoadMore
 * advances it before the request, and a failed load-more steps it back.
 */
package com.pingan.bbdrive.userprofile;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.pingan.bbdrive.BaseActivity;
import com.pingan.bbdrive.R;
import com.pingan.bbdrive.http.AppCallback;
import com.pingan.bbdrive.http.RetrofitHelper;
import com.pingan.bbdrive.http.UserProfileService;
import com.pingan.bbdrive.http.response.ExeListResponse;
import com.pingan.bbdrive.userprofile.adapter.ExeDetailAdapter;
import com.pingan.bbdrive.utils.DateUtil;
import com.pingan.bbdrive.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 经验明细
 */
public class ExperienceActivity extends BaseActivity {

    private RecyclerView mRvExe;
    private MaterialRefreshLayout mMrlExe;
    private TextView mTvTotalExe;
    private TextView mTvInitExe;
    private TextView mTvStartDate;

    private ExeDetailAdapter mAdapter;
    /**
     * Same list object the adapter was built with, so the callback changes it in place and calls
     * notifyDataSetChanged; assigning a new list here would leave the adapter showing the old one.
     */
    private List<ExeListResponse.ExperienceBean> mDatas;

    private UserProfileService mUserProfileService;
    /**
     * REFRESH and LOAD_MORE tell the shared callback whether to replace or append to the list, and
     * which indicator to stop.
     */
    private static final short REFRESH = 1;
    private static final short LOAD_MORE = 2;

    private int mPageSize = 10;
    private int mCurrentPage = 1;
    /**
     * Page count taken from the last successful response; loadData's callback recomputes it on
     * every success.
     */
    private int mMaxPage = 1;

    public ExperienceActivity() {
        // The service is created in the constructor, so it exists before onCreate can start the
        // first load.
        mUserProfileService = RetrofitHelper.createReq(UserProfileService.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_experience);
        // bindView must run first because initView and setListener use the bound views.
        bindView();
        initView();
        setListener();
    }

    private void bindView() {
        mRvExe = findView(R.id.rv_exe_detail);
        mMrlExe = findView(R.id.mrl_exe_detail);
        mTvTotalExe = findView(R.id.tv_total_exe);
        mTvInitExe = findView(R.id.tv_init_exe);
        mTvStartDate = findView(R.id.tv_start_date);
    }

    private void initView() {
        setBarTitle(R.string.experience_details);
        mRvExe.setLayoutManager(new LinearLayoutManager(this));
        mDatas = new ArrayList<>();
        mAdapter = new ExeDetailAdapter(mContext, mDatas);
        mRvExe.setAdapter(mAdapter);

        mMrlExe.autoRefresh();
    }

    private void setListener() {
        setBarLeftListener();
        mMrlExe.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // A refresh restarts at page 1 and turns load-more back on, since an earlier
                // load-more may have switched it off after the last page.
                mMrlExe.setLoadMore(true);
                mCurrentPage = 1;
                loadData(REFRESH);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                mCurrentPage++;
                loadData(LOAD_MORE);
            }
        });
    }

    private void setUI(ExeListResponse response) {
        mTvTotalExe.setText("" + response.totalExperience);
        mTvInitExe.setText("初始经验值：" + response.initExperience);
        mTvStartDate.setText("当前经验值(" + DateUtil.parse(response.date, "yyyy-MM-dd") + "至今)");
    }

    private void loadData(final int type) {
        String appsId = PreferenceHelper.get("APPID");
        Call<ExeListResponse> call = mUserProfileService.getExeInfoList(appsId, mCurrentPage + "", mPageSize + "");
        call.enqueue(new AppCallback<ExeListResponse>() {
            @Override
            public void onSuccess(ExeListResponse response) {
                setUI(response);

                // Rounds up so a partial last page counts: 25 rows at 10 per page gives ceil(2.5)
                // = 3.
                mMaxPage = (int) Math.ceil(response.totalCount / (mPageSize * 1.0));
                // Fewer rows than one page means a single page, so load-more is hidden; otherwise
                // it is re-enabled on every success, which is why the last-page check below must
                // come after this.
                if (response.totalCount < mPageSize) {
                    mMrlExe.setLoadMore(false);
                } else {
                    mMrlExe.setLoadMore(true);
                }

                if (type == REFRESH) {
                    mDatas.clear();
                    mDatas.addAll(response.experienceInfoList);
                    mAdapter.notifyDataSetChanged();
                    mMrlExe.finishRefresh();
                } else {
                    mDatas.addAll(response.experienceInfoList);
                    mAdapter.notifyDataSetChanged();
                    mMrlExe.finishRefreshLoadMore();
                    // mCurrentPage already holds the page just fetched. With 25 rows (mMaxPage 3),
                    // fetching page 3 leaves load-more on; the next attempt asks for page 4, and 4
                    // > 3 switches it off.
                    if (mCurrentPage > mMaxPage) {
                        mMrlExe.setLoadMore(false);
                    }

                }
            }

            @Override
            public void onFailure(Throwable throwable, String statusCode) {
                checkRepeatLogin(statusCode);
                // A failure must also stop the matching indicator. The list is left as it was, and a
                // failed page is asked for again by the next load-more.
                if (type == REFRESH) {
                    mMrlExe.finishRefresh();
                } else {
                    mCurrentPage--;
                    mMrlExe.finishRefreshLoadMore();
                }
            }
        });

    }

}
