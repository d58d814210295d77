package com.brivivan.miao.handmark.pulltorefresh.library;

/**
 * Told when the user pulled a PullToRefreshBase far enough to refresh; call onRefreshComplete()
 * on it when the new data is in.
 */
public interface OnRefreshListener {
    void onRefresh(PullToRefreshBase<?> refreshView);
}
