/*
 * A GridView that wraps its adapter in a HeaderGridAdapter when the header list is not empty. On
 * every measure pass it also updates the wrapper's column count to match the grid.
 */
package com.brivivan.miao.view;

import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

public class MyGridView extends GridView {
    protected MyGridView() {
        super(null);
    }

    public MyGridView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only setAdapter reads this list. When it is empty, the adapter goes to the grid unwrapped.
     */
    private ArrayList<HeaderViewInfo> headerViews = new ArrayList<HeaderViewInfo>();

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ListAdapter adapter = getAdapter();
        if (adapter != null) {
            // The count is read after super.onMeasure, so it is the column count the grid computed
            // in this pass.
            if (adapter instanceof HeaderGridAdapter) {
                HeaderGridAdapter wrapAdapter = (HeaderGridAdapter) adapter;
                wrapAdapter.setNumColumns(getNumColumns());

            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

    }

    /**
     * The call is dropped and never passed to the superclass, so this method never changes the
     * clipping flag.
     */
    @Override
    public void setClipChildren(boolean clipChildren) {
        // 忽略裁剪设置
    }

    @Override
    public void setAdapter(ListAdapter adapter) {

        if (headerViews.size() > 0) {
            HeaderGridAdapter wrapped = new HeaderGridAdapter(headerViews, adapter);
            int numColumns = getNumColumns();
            // Only counts above one are set here. onMeasure sets the count again on every measure.
            if (numColumns > 1) {
                wrapped.setNumColumns(numColumns);
            }
            super.setAdapter(wrapped);
        } else {
            super.setAdapter(adapter);
        }
    }
}
