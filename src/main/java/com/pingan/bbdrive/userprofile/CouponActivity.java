/*
 * Lists the user's coupons with pull-to-refresh, paging and four filter tabs: all, unused, used
 * and expired. Refresh, load-more and tab clicks all go through loadCoupons, which requests page
 * mCurrentPage of type mType, ten items per page. setCouponData then replaces or extends mDatas
 * and decides from the total count whether load-more stays enabled. mCurrentPage, mType and mDatas
 * are shared by the click and refresh listeners and the network callbacks, so page and type must
 * be set before a request is built.
 */
package com.pingan.bbdrive.userprofile;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.pingan.bbdrive.BaseActivity;
import com.pingan.bbdrive.R;
import com.pingan.bbdrive.http.AppCallback;
import com.pingan.bbdrive.http.RetrofitHelper;
import com.pingan.bbdrive.http.UserProfileService;
import com.pingan.bbdrive.http.response.CouponResponse;
import com.pingan.bbdrive.userprofile.adapter.CouponAdapter;
import com.pingan.bbdrive.utils.AppUtil;
import com.pingan.bbdrive.utils.Logger;
import com.pingan.bbdrive.utils.PADUtil;
import com.pingan.bbdrive.utils.PreferenceHelper;
import com.pingan.bbdrive.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 用户优惠券列表
 */
public class CouponActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Type codes sent to the server; the tab handlers pair them with all, unused, used and
     * expired.
     */
    private static final String TYPE_ALL = "1";
    private static final String TYPE_NO_USED = "2";
    private static final String TYPE_BE_USED = "3";
    private static final String TYPE_BE_DEPRECATED = "4";
    /**
     * Passed through each request so its callback knows whether to replace the list (refresh) or
     * append to it (more).
     */
    private static final int LOAD_TYPE_REFRESH = 0;
    private static final int LOAD_TYPE_MORE = 1;
    private TextView mTvAllCoupon;
    private View mVAllCoupon;
    private TextView mTvNotUsedCoupon;
    private View mVNotUsedCoupon;
    private TextView mTvUsedCoupon;
    private View mVUsedCoupon;
    private TextView mTvDeprecate;
    private View mVDeprecate;
    private RecyclerView mRvCoupon;
    private MaterialRefreshLayout mMrlCoupon;
    private TextView mTvNoCoupon;
    private ImageView mIvNoCoupon;
    /**
     * One service instance is built per screen and used for every request.
     */
    private UserProfileService mUserProfileService = RetrofitHelper.createReq(UserProfileService.class);
    private CouponAdapter mAdapter;
    /**
     * Backing list handed to CouponAdapter. It is changed in place and followed by
     * notifyDataSetChanged, so the adapter keeps the same instance.
     */
    private List<CouponResponse.CardCouponInfoBean> mDatas = new ArrayList<>();
    /**
     * 1-based page to request; it is raised before a load-more and lowered again if that request
     * fails.
     */
    private int mCurrentPage = 1;
    /*每页数量*/
    private final int mPageSize = 10;
    /*最多页数*/
    private int mMaxPage = 1;
    /**
     * Written only by the failure callback.
     */
    private int mLoadType = LOAD_TYPE_REFRESH;
    /*券类型*/
    private String mType = TYPE_ALL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        PADUtil.onEvent(this, "我的", "进入\"奖励券\"页面");
        bindView();
        initView();
        setListener();
    }

    private void bindView() {
        mTvAllCoupon = findView(R.id.tv_all_coupon);
        mVAllCoupon = findView(R.id.v_all_coupon);
        mTvNotUsedCoupon = findView(R.id.tv_not_used_coupon);
        mVNotUsedCoupon = findView(R.id.v_not_used_coupon);
        mTvUsedCoupon = findView(R.id.tv_used_coupon);
        mVUsedCoupon = findView(R.id.v_used_coupon);
        mTvDeprecate = findView(R.id.tv_deprecate_coupon);
        mVDeprecate = findView(R.id.v_deprecate_coupon);
        mRvCoupon = findView(R.id.rv_coupon);
        mMrlCoupon = findView(R.id.mrl_coupons);
        mTvNoCoupon = findView(R.id.tv_no_coupon);
        mIvNoCoupon = findView(R.id.iv_no_coupon);
    }

    private void initView() {
        mRvCoupon.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new CouponAdapter(this, mDatas);
        mRvCoupon.setAdapter(mAdapter);
        mMrlCoupon.setLoadMore(true);
        mMrlCoupon.autoRefresh();
    }

    private void setListener() {
        setBarLeftListener();
        mTvAllCoupon.setOnClickListener(this);
        mTvNotUsedCoupon.setOnClickListener(this);
        mTvUsedCoupon.setOnClickListener(this);
        mTvDeprecate.setOnClickListener(this);
        mMrlCoupon.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // The page is reset and load-more re-enabled before the request, because
                // loadCoupons reads mCurrentPage when it builds the call.
                mCurrentPage = 1;
                mMrlCoupon.setLoadMore(true);
                loadCoupons(LOAD_TYPE_REFRESH);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                super.onRefreshLoadMore(materialRefreshLayout);
                // Raised before the call because loadCoupons sends mCurrentPage; onFailure lowers
                // it again.
                mCurrentPage++;
                loadCoupons(LOAD_TYPE_MORE);
            }
        });
    }

    /**
     * Builds and enqueues one request for the current page and type. loadType is captured so the
     * callback can replace or extend the list once the response arrives.
     */
    private void loadCoupons(final int loadType) {
        // The loading toast is dismissed in both callbacks.
        ToastUtil.showLoadingToast(mContext);
        // The stored app id is sent with every request.
        String appsId = PreferenceHelper.get("APPID");
        final Call<CouponResponse> call =
                mUserProfileService.getCardCouponInfo(appsId, mCurrentPage + "", mPageSize + "", mType);
        // Retrofit's enqueue runs the request asynchronously, and one of the two callbacks below
        // handles its result.
        call.enqueue(new AppCallback<CouponResponse>() {
            @Override
            public void onSuccess(CouponResponse response) {
                // setCouponData also ends the refresh or load-more spinner, so it must run for
                // every successful load type.
                setCouponData(loadType, response);
                ToastUtil.dismiss();
            }

            @Override
            public void onFailure(Throwable throwable, String errorCode) {
                // On failure mDatas is left untouched. Only the spinner for this load type is
                // stopped, and a failed page is asked for again by the next load-more.
                checkRepeatLogin(errorCode);
                mLoadType = loadType;
                if (mLoadType == LOAD_TYPE_REFRESH) {
                    mMrlCoupon.finishRefresh();
                } else if (loadType == LOAD_TYPE_MORE) {
                    mCurrentPage--;
                    mMrlCoupon.finishRefreshLoadMore();
                }
                ToastUtil.dismiss();
            }
        });
    }


    /**
     * Applies a successful response in order: empty hint, page count, list contents by loadType,
     * the matching spinner, then the load-more switch.
     */
    private void setCouponData(int loadType, CouponResponse response) {
        // The empty hint follows only the page just received, so an empty load-more page shows it
        // while earlier items stay listed.
        if (response.cardCouponInfoList.size() > 0) {
            mTvNoCoupon.setVisibility(View.INVISIBLE);
            mIvNoCoupon.setVisibility(View.INVISIBLE);
        } else {
            mTvNoCoupon.setVisibility(View.VISIBLE);
            mIvNoCoupon.setVisibility(View.VISIBLE);
        }
        // Worked example: totalCount 25 gives 25 / 10.0 = 2.5, rounded up to 3 pages; totalCount 0
        // gives 0 pages.
        mMaxPage = (int) Math.ceil(response.totalCount / (mPageSize * 1.0f));
        if (loadType == LOAD_TYPE_REFRESH) {
            Logger.e(TAG, "in LOAD_TYPE_REFRESH");
            // A refresh drops every earlier page before adding the first one.
            mDatas.clear();
            if (!AppUtil.isEmpty(response.cardCouponInfoList)) {
                mDatas.addAll(response.cardCouponInfoList);
            }
            mMrlCoupon.finishRefresh();
            mAdapter.notifyDataSetChanged();
            // After a refresh mCurrentPage is 1, so 3 pages keep load-more on, while 0 or 1 page
            // turns it off.
            if (mMaxPage <= mCurrentPage) {
                mMrlCoupon.setLoadMore(false);
            } else {
                mMrlCoupon.setLoadMore(true);
            }
        } else if (loadType == LOAD_TYPE_MORE) {
            Logger.e(TAG, "in LOAD_TYPE_MORE，mCurrentPage：" + mCurrentPage);
            if (!AppUtil.isEmpty(response.cardCouponInfoList)) {
                mDatas.addAll(response.cardCouponInfoList);
            }
            mMrlCoupon.finishRefreshLoadMore();
            mAdapter.notifyDataSetChanged();
            // Load-more is turned off once the page just loaded is the last one: with 3 pages,
            // loading page 3 gives 4 > 3. Only a refresh turns it back on.
            if (mCurrentPage + 1 > mMaxPage) {
                mMrlCoupon.setLoadMore(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // mType must be assigned before loadCoupons, which reads it when building the request. A
        // tab starts at page 1, as a pull-to-refresh does.
        mCurrentPage = 1;
        switch (v.getId()) {
            case R.id.tv_all_coupon:
                PADUtil.onEvent(this, "我的", "点击\"全部\"按钮");
                setTab1();
                mType = TYPE_ALL;
                // A tab switch uses the refresh path, so setCouponData replaces the list and
                // resets load-more for the new type.
                loadCoupons(LOAD_TYPE_REFRESH);
                break;
            case R.id.tv_not_used_coupon:
                PADUtil.onEvent(this, "我的", "点击\"未使用\"按钮");
                mType = TYPE_NO_USED;
                loadCoupons(LOAD_TYPE_REFRESH);
                setTab2();
                break;
            case R.id.tv_used_coupon:
                PADUtil.onEvent(this, "我的", "点击\"已使用\"按钮");
                mType = TYPE_BE_USED;
                loadCoupons(LOAD_TYPE_REFRESH);
                setTab3();
                break;
            case R.id.tv_deprecate_coupon:
                PADUtil.onEvent(this, "我的", "点击\"已过期\"按钮");
                mType = TYPE_BE_DEPRECATED;
                loadCoupons(LOAD_TYPE_REFRESH);
                setTab4();
                break;

        }
    }

    /**
     * Highlights the expired tab: its label and underline take the accent colour, and the other
     * three get grey text and a white underline.
     */
    private void setTab4() {
        mTvAllCoupon.setTextColor(getResources().getColor(R.color.color_666666));
        mVAllCoupon.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        mTvNotUsedCoupon.setTextColor(getResources().getColor(R.color.color_666666));
        mVNotUsedCoupon.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        mTvUsedCoupon.setTextColor(getResources().getColor(R.color.color_666666));
        mVUsedCoupon.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        mTvDeprecate.setTextColor(getResources().getColor(R.color.color_ff9600));
        mVDeprecate.setBackgroundColor(getResources().getColor(R.color.color_ff9600));
    }

    /**
     * Same pattern, highlighting the used tab.
     */
    private void setTab3() {
        mTvAllCoupon.setTextColor(getResources().getColor(R.color.color_666666));
        mVAllCoupon.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        mTvNotUsedCoupon.setTextColor(getResources().getColor(R.color.color_666666));
        mVNotUsedCoupon.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        mTvUsedCoupon.setTextColor(getResources().getColor(R.color.color_ff9600));
        mVUsedCoupon.setBackgroundColor(getResources().getColor(R.color.color_ff9600));
        mTvDeprecate.setTextColor(getResources().getColor(R.color.color_666666));
        mVDeprecate.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
    }

    /**
     * Same pattern, highlighting the unused tab.
     */
    private void setTab2() {
        mTvAllCoupon.setTextColor(getResources().getColor(R.color.color_666666));
        mVAllCoupon.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        mTvNotUsedCoupon.setTextColor(getResources().getColor(R.color.color_ff9600));
        mVNotUsedCoupon.setBackgroundColor(getResources().getColor(R.color.color_ff9600));
        mTvUsedCoupon.setTextColor(getResources().getColor(R.color.color_666666));
        mVUsedCoupon.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        mTvDeprecate.setTextColor(getResources().getColor(R.color.color_666666));
        mVDeprecate.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
    }

    /**
     * Same pattern, highlighting the all tab, which matches the initial mType.
     */
    private void setTab1() {
        mTvAllCoupon.setTextColor(getResources().getColor(R.color.color_ff9600));
        mVAllCoupon.setBackgroundColor(getResources().getColor(R.color.color_ff9600));
        mTvNotUsedCoupon.setTextColor(getResources().getColor(R.color.color_666666));
        mVNotUsedCoupon.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        mTvUsedCoupon.setTextColor(getResources().getColor(R.color.color_666666));
        mVUsedCoupon.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        mTvDeprecate.setTextColor(getResources().getColor(R.color.color_666666));
        mVDeprecate.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
    }
}
