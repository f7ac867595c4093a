/*
 * Pulls to refresh with two plain platform spinners over the content and reads none of its own XML
 * attributes, since attrs only reach FrameLayout. The library instead draws a wave and a circular
 * progress and takes its options from the layout file.
 */
package com.cjj;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Stand-in for the MaterialRefreshLayout library (not served by a registry here). Wraps one
 * scrolling child: pulling it down at its top refreshes, pulling it up at its end loads more
 * (when load-more is on). A spinner shows at the top or bottom until the finish call.
 */
public class MaterialRefreshLayout extends FrameLayout {
    private View mContent;
    private ProgressBar mHeader;
    private ProgressBar mFooter;
    private MaterialRefreshListener mListener;
    private boolean mLoadMore;
    private boolean mOverLay = true;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private float mDownY;
    private int mTouchSlop;
    private int mBarHeight;

    public MaterialRefreshLayout(Context context) {
        this(context, null);
    }

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mBarHeight = (int) (48 * getResources().getDisplayMetrics().density);
        mHeader = addBar(Gravity.TOP);
        mFooter = addBar(Gravity.BOTTOM);
    }

    private ProgressBar addBar(int gravity) {
        ProgressBar bar = new ProgressBar(getContext());
        bar.setVisibility(GONE);
        addView(bar, new LayoutParams(mBarHeight, mBarHeight, gravity | Gravity.CENTER_HORIZONTAL));
        return bar;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // the layout's own child; the two bars were added before it
        mContent = getChildAt(getChildCount() - 1);
        bringChildToFront(mHeader);
        bringChildToFront(mFooter);
    }

    public void setMaterialRefreshListener(MaterialRefreshListener listener) {
        mListener = listener;
    }

    public void setLoadMore(boolean loadMore) {
        mLoadMore = loadMore;
    }

    /** true: the spinner floats over the list; false: the list moves aside for it. */
    public void setIsOverLay(boolean overLay) {
        mOverLay = overLay;
    }

    /** Starts a refresh as if pulled, once the view is attached (the listener may be set later). */
    public void autoRefresh() {
        post(new Runnable() {
            @Override
            public void run() {
                startRefresh();
            }
        });
    }

    public void finishRefresh() {
        mRefreshing = false;
        mHeader.setVisibility(GONE);
        moveContent(0);
    }

    public void finishRefreshLoadMore() {
        mLoadingMore = false;
        mFooter.setVisibility(GONE);
        moveContent(0);
    }

    private void startRefresh() {
        if (mRefreshing || mLoadingMore) {
            return;
        }
        mRefreshing = true;
        mHeader.setVisibility(VISIBLE);
        moveContent(mOverLay ? 0 : mBarHeight);
        if (mListener != null) {
            mListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        if (mRefreshing || mLoadingMore) {
            return;
        }
        mLoadingMore = true;
        mFooter.setVisibility(VISIBLE);
        moveContent(mOverLay ? 0 : -mBarHeight);
        if (mListener != null) {
            mListener.onRefreshLoadMore(this);
        }
    }

    private void moveContent(float y) {
        if (mContent != null) {
            mContent.setTranslationY(y);
        }
    }

    private boolean canPullDown() {
        return mContent != null && !mContent.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        return mLoadMore && mContent != null && !mContent.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mRefreshing || mLoadingMore) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                return (dy > mTouchSlop && canPullDown()) || (dy < -mTouchSlop && canPullUp());
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mRefreshing || mLoadingMore) {
            return false;
        }
        // half the finger's travel, at most two bars
        float pull = Math.max(-2 * mBarHeight, Math.min(2 * mBarHeight, (ev.getY() - mDownY) / 2));
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                mHeader.setVisibility(pull > 0 ? VISIBLE : GONE);
                mFooter.setVisibility(pull < 0 && mLoadMore ? VISIBLE : GONE);
                moveContent(pull);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mHeader.setVisibility(GONE);
                mFooter.setVisibility(GONE);
                moveContent(0);
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && pull >= mBarHeight) {
                    startRefresh();
                } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && pull <= -mBarHeight && mLoadMore) {
                    startLoadMore();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
