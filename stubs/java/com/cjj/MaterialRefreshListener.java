package com.cjj;

/**
 * Stand-in for the listener of the MaterialRefreshLayout library (not served by a registry here):
 * pull-down refresh and pull-up load-more callbacks.
 */
public abstract class MaterialRefreshListener {

    public abstract void onRefresh(MaterialRefreshLayout materialRefreshLayout);

    public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
    }
}
