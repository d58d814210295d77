/*
 * Tracks one touch gesture on a scroll view and forwards it to a single
 * ObservableScrollViewCallbacks listener. A down event seen in onInterceptTouchEvent starts the
 * gesture: firstScroll and dragging become true and the direction resets to STOP. Each later
 * offset change passes through onScrollChanged, which compares the new offset with the previous
 * one to update the direction. It then reports the offset with the two flags and clears
 * firstScroll after that first report. An up or cancel event in onTouchEvent ends dragging and
 * hands the last direction to the listener, and while no listener is set offsets are not tracked
 * at all.
 */
package com.brivivan.miao.ui.widget.imagecrop.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.brivivan.miao.ui.interfaces.ObservableScrollViewCallbacks;
import com.brivivan.miao.ui.interfaces.ScrollState;
import com.brivivan.miao.ui.interfaces.Scrollable;

/**
 * ScrollView of the crop screen that reports its scrolling: every scroll offset, the touch
 * down, and on release whether the last drag went up or down.
 */
public class ScrollViewForCrop extends ScrollView implements Scrollable {

    /**
     * Single listener; while it is null, onScrollChanged returns early, so prevScrollY and the
     * direction stay as they were.
     */
    private ObservableScrollViewCallbacks callbacks;
    private ViewGroup touchInterceptionViewGroup;
    private int prevScrollY;
    private boolean firstScroll;
    private boolean dragging;
    private ScrollState scrollState = ScrollState.STOP;

    public ScrollViewForCrop(Context context) {
        super(context);
    }

    public ScrollViewForCrop(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (callbacks == null)
            return;
        // An equal offset leaves the direction unchanged; a growing offset (t of 120 after 100)
        // gives UP and a shrinking one gives DOWN.
        if (t > prevScrollY)
            scrollState = ScrollState.UP;
        else if (t < prevScrollY)
            scrollState = ScrollState.DOWN;
        callbacks.onScrollChanged(t, firstScroll, dragging);
        // Cleared only after the callback, so the listener sees true on the first offset change
        // after a down event.
        firstScroll = false;
        prevScrollY = t;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Handled here rather than in onTouchEvent because the intercept hook is called for
            // the down event even when a child goes on to handle the gesture.
            firstScroll = dragging = true;
            scrollState = ScrollState.STOP;
            if (callbacks != null)
                callbacks.onDownMotionEvent();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dragging = false;
            if (callbacks != null)
                callbacks.onUpOrCancelMotionEvent(scrollState);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public int getCurrentScrollY() {
        return getScrollY();
    }

    @Override
    public void scrollVerticallyTo(int scrollY) {
        scrollTo(0, scrollY);
    }

    @Override
    public void setScrollViewCallbacks(ObservableScrollViewCallbacks listener) {
        this.callbacks = listener;
    }

    @Override
    public void setTouchInterceptionViewGroup(ViewGroup viewGroup) {
        this.touchInterceptionViewGroup = viewGroup;
    }
}
