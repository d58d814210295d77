/*
 * Stacks a header, starting at height 0, above the child view from createRefreshableView in a
 * vertical LinearLayout. onInterceptTouchEvent watches each gesture from ACTION_DOWN. Once a
 * downward move passes the touch slop while isReadyForPull is true, it takes over the gesture, and
 * onTouchEvent grows the header by the finger distance divided by FRICTION, switching the header's
 * state at the threshold. Releasing at or past the threshold holds the header at that height, sets
 * refreshing and calls the listener; any other release collapses it. While refreshing, no gesture
 * is intercepted until onRefreshComplete is called.
 */
package com.brivivan.miao.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.brivivan.miao.R;
import com.brivivan.miao.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.brivivan.miao.handmark.pulltorefresh.library.internal.RotateLoadingLayout;

/**
 * A view (T) with a header that appears when the user pulls down at its top; pulled past the
 * header's height and released, it refreshes and tells the listener (OnRefreshListener).
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_DOWN_TO_REFRESH
    }

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    /**
     * Finger travel is divided by this, so the header grows half as far as the finger moves.
     */
    private static final float FRICTION = 2.0f;

    private final T refreshableView;
    private final LoadingLayout header;
    private final int touchSlop;
    private final int threshold;
    private Mode mode = Mode.PULL_DOWN_TO_REFRESH;
    private OnRefreshListener listener;
    private boolean dragging;
    private boolean refreshing;
    private float startY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 64 dp converted to pixels. At density 3.0 that is 192 px, so with FRICTION the finger
        // must travel 384 px from its start point to trigger a refresh.
        threshold = (int) (64 * context.getResources().getDisplayMetrics().density);
        // The styled attributes are read only while the header is built and are recycled right
        // after, so the header can't keep using this TypedArray.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
        header = new RotateLoadingLayout(context, mode, Orientation.VERTICAL, a);
        a.recycle();
        // Called from this constructor before any subclass field initializers have run, so
        // implementations must not depend on their own instance fields.
        refreshableView = createRefreshableView(context, attrs);
        // The header starts at height 0, which hides it until setHeaderHeight gives it room.
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the view shows its first row at the very top, so a pull starts a refresh. */
    protected abstract boolean isReadyForPull();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final Mode getMode() {
        return mode;
    }

    /**
     * DISABLED stops interception from the next event on, but a refresh already under way is not
     * cancelled.
     */
    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    /** Hides the header after a refresh. */
    public final void onRefreshComplete() {
        // Also used to collapse an aborted pull, so it must work when no refresh ran. Clearing the
        // flag lets onInterceptTouchEvent take gestures again.
        refreshing = false;
        setHeaderHeight(0);
        header.reset();
    }

    private void setHeaderHeight(int height) {
        LayoutParams lp = (LayoutParams) header.getLayoutParams();
        lp.height = height;
        header.setLayoutParams(lp);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While refreshing, every gesture goes to the child, so the list scrolls normally under
        // the fixed header.
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The baseline for both the slop check and the pulled distance in onTouchEvent.
                startY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a downward delta counts, so upward moves never start a drag. Once dragging
                // is true, later moves skip the check until the gesture ends.
                if (!dragging && ev.getY() - startY > touchSlop && isReadyForPull()) {
                    dragging = true;
                }
                break;
            default:
                // UP, CANCEL and any other action end interception for this gesture.
                dragging = false;
                break;
        }
        // Returning true makes this layout take the rest of the gesture, which then arrives at
        // onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without an active drag, events get the default LinearLayout handling.
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        // Clamped at 0 so that moving above the start point collapses the header instead of giving
        // it a negative height. For example, 150 px down gives 75.
        int pulled = (int) Math.max(0, (ev.getY() - startY) / FRICTION);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                setHeaderHeight(pulled);
                // The pull fraction: 96 / 192 gives 0.5, and it goes above 1 past the threshold.
                header.pull((float) pulled / threshold);
                if (pulled >= threshold) {
                    header.releaseToRefresh();
                } else {
                    header.pullToRefresh();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // CANCEL never starts a refresh, even past the threshold; only an UP at or beyond
                // the threshold does.
                if (pulled >= threshold && ev.getAction() == MotionEvent.ACTION_UP) {
                    refreshing = true;
                    // The header stays at exactly the threshold height while the listener works.
                    setHeaderHeight(threshold);
                    header.refreshing();
                    if (listener != null) {
                        // Called synchronously on the UI thread. The listener must later call
                        // onRefreshComplete, or the header stays visible and interception stays
                        // off.
                        listener.onRefresh(this);
                    }
                } else {
                    onRefreshComplete();
                }
                return true;
            default:
                // Every other action in a drag is consumed, so the child never sees it.
                return true;
        }
    }
}
