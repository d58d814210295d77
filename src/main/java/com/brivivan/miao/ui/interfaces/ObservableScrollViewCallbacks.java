/*
 * Callbacks a scrollable view reports to: scroll offset changes, touch down, and touch end with
 * direction.
 */
package com.brivivan.miao.ui.interfaces;

public interface ObservableScrollViewCallbacks {

    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    void onDownMotionEvent();

    void onUpOrCancelMotionEvent(ScrollState scrollState);
}
