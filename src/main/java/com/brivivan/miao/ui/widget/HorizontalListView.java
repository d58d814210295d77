/*
 * Horizontal scroll view holding one LinearLayout row with one child per adapter position.
 * setAdapter registers an observer, and every change notice runs rebuild, which reuses each
 * existing child as the convert view and trims any extra ones. Clicks go to the item click
 * listener with the child's position. The position helpers compare child edges with the scroll
 * offset, so they only give meaningful answers after layout.
 */
package com.brivivan.miao.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Horizontally scrolling row of an adapter's views (picture and gift strips of the chat
 * screen). The row is rebuilt whenever the adapter's data change.
 */
public class HorizontalListView extends HorizontalScrollView {

    /**
     * Holds exactly one child per adapter position, in order, once rebuild has run.
     */
    private final LinearLayout container;
    private ListAdapter adapter;
    private AdapterView.OnItemClickListener onItemClickListener;
    /**
     * Both change and invalidation run a full rebuild.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        // Wrap-content width lets the row grow past the view so it can scroll.
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null)
            this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        if (adapter != null)
            adapter.registerDataSetObserver(observer);
        // Rebuilds at once; a null adapter empties the row.
        rebuild();
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    private void rebuild() {
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            // The child already at i is passed as the convert view. When the adapter returns a
            // different view, it replaces the old one at the same index.
            View old = i < container.getChildCount() ? container.getChildAt(i) : null;
            View child = adapter.getView(i, old, container);
            if (child != old) {
                if (old != null)
                    container.removeViewAt(i);
                container.addView(child, i);
            }
            final int position = i;
            // The listener is set again on every rebuild with the captured position; the
            // AdapterView argument passed on is null.
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null)
                        onItemClickListener.onItemClick(null, v, position, adapter.getItemId(position));
                }
            });
        }
        // Removes leftovers when the count shrinks. For example, going from 5 items to 3 removes
        // the last two children.
        while (container.getChildCount() > count)
            container.removeViewAt(container.getChildCount() - 1);
    }

    /** Scrolls so that the item at position is the first one shown. */
    public void setSelection(int position) {
        // Out-of-range positions are ignored. The target is the child's laid-out left edge, so
        // this needs layout to have run.
        if (position >= 0 && position < container.getChildCount())
            scrollTo(container.getChildAt(position).getLeft(), 0);
    }

    public int getFirstVisiblePosition() {
        int x = getScrollX();
        for (int i = 0; i < container.getChildCount(); i++) {
            // The first child whose right edge lies past the scroll offset. With children 80 wide
            // and scrollX 100, child 0 ends at 80 and child 1 at 160, so the result is 1; an empty
            // row gives 0.
            if (container.getChildAt(i).getRight() > x)
                return i;
        }
        return 0;
    }

    public int getLastVisiblePosition() {
        int right = getScrollX() + getWidth();
        int last = -1;
        // The last child whose left edge lies before the viewport's right edge. With width 300 and
        // scrollX 100, children 80 wide at lefts 320 and 400 give 4, since 400 is not below 400;
        // an empty row gives -1.
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i).getLeft() < right)
                last = i;
        }
        return last;
    }
}
