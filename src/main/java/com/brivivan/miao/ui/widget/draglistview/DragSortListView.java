/*
 * Adds drag reordering to a ListView through touch handling. A long press records the row and dims
 * it. While a drag is active, onInterceptTouchEvent claims every event, and onTouchEvent moves the
 * row with the finger. On release or cancel the row is restored; only on release is the drop
 * handed to the unwrapped DragSortCursorAdapter.
 */
package com.brivivan.miao.ui.widget.draglistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * ListView whose rows are reordered by dragging: a long press lifts a row, it follows the
 * finger, and on release the adapter (a DragSortCursorAdapter) moves it to the row under the
 * finger.
 */
public class DragSortListView extends ListView {

    /**
     * Position of the dragged row, header rows included; INVALID_POSITION when no drag is active.
     */
    private int dragPosition = INVALID_POSITION;
    private View dragView;
    private float downY;

    public DragSortListView(Context context) {
        this(context, null);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                dragPosition = position;
                dragView = view;
                view.setAlpha(0.6f);
                // Returning true consumes the long press, so no item click follows.
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The down position is the origin of the drag translation, since the drag begins later in
        // the same gesture.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
            downY = ev.getY();
        // During a drag all events are intercepted, so the children and the list's own scrolling
        // do not get them.
        return dragPosition != INVALID_POSITION || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragPosition == INVALID_POSITION) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
                downY = ev.getY();
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Only the lifted row moves; the list order changes on release.
                dragView.setTranslationY(ev.getY() - downY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragView.setTranslationY(0);
                dragView.setAlpha(1f);
                int target = pointToPosition((int) ev.getX(), (int) ev.getY());
                if (target == INVALID_POSITION)
                    target = ev.getY() < 0 ? getFirstVisiblePosition() : getLastVisiblePosition();
                // Header rows are subtracted to get adapter positions; a drop on a header gives a
                // negative index, which drop ignores.
                int from = dragPosition - getHeaderViewsCount();
                int to = target - getHeaderViewsCount();
                dragPosition = INVALID_POSITION;
                dragView = null;
                // Cancel restores the row without moving it.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && getAdapter() != null) {
                    Object adapter = getAdapter();
                    // With header views the ListView wraps its adapter, so the wrapped one is
                    // taken out.
                    if (adapter instanceof android.widget.HeaderViewListAdapter)
                        adapter = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
                    if (adapter instanceof DragSortCursorAdapter && from != to)
                        ((DragSortCursorAdapter) adapter).drop(from, to);
                }
                break;
        }
        return true;
    }
}
