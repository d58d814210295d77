/*
 * Grows the header or footer bar by tracking finger movement in onTouchEvent, then on release
 * either holds the bar at refreshHeight and calls the listener, or collapses it. Both bars start
 * at zero height, so they are hidden until pulled. The flags refreshing and loadingMore stop
 * further dragging of the bar they guard. Only stopRefresh or stopLoadMore clears a flag and
 * collapses its bar, so the listener must call them when its work is done.
 */
package com.brivivan.miao.ui.widget.MsgListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * Chat list with pull to refresh at the top (older messages) and, when enabled, pull up to load
 * more at the bottom. Dragging past the top opens a header; released beyond REFRESH_HEIGHT it
 * stays open with a spinner and IXListViewListener.onRefresh runs until stopRefresh.
 */
public class MsgListView extends ListView {

    /**
     * Divides finger movement so the bar grows slower than the finger; a 90 px drag adds 50 px.
     */
    private static final float OFFSET_RADIO = 1.8f;

    private final LinearLayout header;
    private final LinearLayout footer;
    /**
     * 50 dp in pixels, e.g. 150 px at density 3; release past this height starts the action, and
     * the bar is held at this height while the action runs.
     */
    private final int refreshHeight;
    private IXListViewListener listener;
    private boolean pullLoadEnable = true;
    private boolean refreshing;
    private boolean loadingMore;
    /**
     * Raw Y of the previous touch event; -1 means no gesture is being tracked.
     */
    private float lastY = -1;

    public MsgListView(Context context) {
        this(context, null);
    }

    public MsgListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHeight = (int) (50 * getResources().getDisplayMetrics().density);
        header = newBar(context);
        footer = newBar(context);
        // Header and footer are added as non-selectable and take list positions 0 and getCount() -
        // 1, which the visibility checks in onTouchEvent depend on.
        addHeaderView(header, null, false);
        addFooterView(footer, null, false);
    }

    private LinearLayout newBar(Context context) {
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER);
        bar.addView(new ProgressBar(context), new LinearLayout.LayoutParams(refreshHeight / 2, refreshHeight / 2));
        bar.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        return bar;
    }

    private void setBarHeight(View bar, int height) {
        AbsListView.LayoutParams lp = (AbsListView.LayoutParams) bar.getLayoutParams();
        // Clamps at zero, so dragging back past the start collapses the bar instead of giving a
        // negative height.
        lp.height = Math.max(0, height);
        bar.setLayoutParams(lp);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        this.pullLoadEnable = enable;
        if (!enable)
            setBarHeight(footer, 0);
    }

    public void stopRefresh() {
        refreshing = false;
        setBarHeight(header, 0);
    }

    public void stopLoadMore() {
        loadingMore = false;
        setBarHeight(footer, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A move with no preceding down starts tracking here, so its delta is 0.
                if (lastY < 0)
                    lastY = ev.getRawY();
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // The header only changes when the list is at its top and the header is already
                // open or the finger moves down; while refreshing it stays at refreshHeight.
                // setSelection(0) keeps the list pinned so the growing header pushes the rows down
                // rather than scrolling.
                if (!refreshing && getFirstVisiblePosition() == 0 && (header.getHeight() > 0 || deltaY > 0)) {
                    setBarHeight(header, (int) (header.getHeight() + deltaY / OFFSET_RADIO));
                    setSelection(0);
                } else if (pullLoadEnable && !loadingMore && getLastVisiblePosition() == getCount() - 1
                        && (footer.getHeight() > 0 || deltaY < 0)) {
                    // deltaY is negative when pulling up, so subtracting it grows the footer; -36
                    // px adds 20 px.
                    setBarHeight(footer, (int) (footer.getHeight() - deltaY / OFFSET_RADIO));
                }
                break;
            default:
                // Up, cancel and every other action end the drag and settle both bars.
                lastY = -1;
                if (!refreshing && header.getHeight() > 0) {
                    // Without a listener the header collapses however far it was pulled, so
                    // refreshing is never set with nobody to call stopRefresh.
                    if (header.getHeight() >= refreshHeight && listener != null) {
                        refreshing = true;
                        // Snaps to exactly refreshHeight; a header pulled to 200 px settles at 150
                        // px.
                        setBarHeight(header, refreshHeight);
                        listener.onRefresh();
                    } else {
                        setBarHeight(header, 0);
                    }
                }
                if (pullLoadEnable && !loadingMore && footer.getHeight() > 0) {
                    if (footer.getHeight() >= refreshHeight && listener != null) {
                        loadingMore = true;
                        setBarHeight(footer, refreshHeight);
                        listener.onLoadMore();
                    } else {
                        setBarHeight(footer, 0);
                    }
                }
                break;
        }
        // The event still reaches ListView, so normal scrolling and item clicks keep working.
        return super.onTouchEvent(ev);
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
