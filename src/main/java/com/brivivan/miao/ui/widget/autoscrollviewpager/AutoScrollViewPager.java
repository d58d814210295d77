/*
 * A main-thread Handler runs the next Runnable after interval ms; each run advances one page,
 * wrapping to 0, then reschedules itself. schedule removes any pending post before adding one, so
 * at most one is pending, and autoScroll gates both the scroll and the reschedule.
 * dispatchTouchEvent stops on down and restarts on up or cancel, but only when that touch did the
 * stopping. Detaching removes the pending post and leaves autoScroll as it was.
 */
package com.brivivan.miao.ui.widget.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that moves to the next page every interval ms while auto scroll runs; a touch
 * pauses it until the finger is lifted. The last page wraps to the first.
 */
public class AutoScrollViewPager extends ViewPager {

    private long interval = 3000;
    private boolean autoScroll;
    private boolean pausedByTouch;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            // Needs more than one page; otherwise nothing moves, but the runnable still
            // reschedules, so scrolling begins once pages appear.
            if (autoScroll && adapter != null && adapter.getCount() > 1) {
                int item = getCurrentItem() + 1;
                // With 4 pages, from page 3 the item becomes 4, so it jumps to 0 without
                // animation; every other step scrolls smoothly.
                setCurrentItem(item >= adapter.getCount() ? 0 : item, item < adapter.getCount());
            }
            schedule();
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void startAutoScroll() {
        autoScroll = true;
        schedule();
    }

    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeCallbacks(next);
    }

    public boolean isCurrentAutoScroll() {
        return autoScroll;
    }

    private void schedule() {
        // Removing first keeps repeated startAutoScroll calls from stacking posts and speeding up
        // the paging.
        handler.removeCallbacks(next);
        if (autoScroll)
            handler.postDelayed(next, interval);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Only a touch that stopped a running scroll sets pausedByTouch, so lifting the finger
        // never restarts a scroll the caller had stopped.
        if (action == MotionEvent.ACTION_DOWN && autoScroll) {
            pausedByTouch = true;
            stopAutoScroll();
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && pausedByTouch) {
            pausedByTouch = false;
            startAutoScroll();
        }
        // The event still reaches ViewPager, so paging by hand keeps working.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
