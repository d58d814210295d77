/*
 * Supplies a ListView as the refreshable child and lets a pull start only when the list is empty
 * or its first row sits fully at the top.
 */
package com.brivivan.miao.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that refreshes when pulled down at its top.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView lv = new ListView(context);
        // Gives the list the android.R.id.list id, so lookups by that id find it.
        lv.setId(android.R.id.list);
        return lv;
    }

    @Override
    protected boolean isReadyForPull() {
        ListView lv = getRefreshableView();
        // An empty list has no rows to scroll, so it is always ready for a pull.
        if (lv.getChildCount() == 0) {
            return true;
        }
        // Needs position 0 as the first visible row with its top not above the padding. With
        // padding 0, a top of 0 passes, while a top of -5 means the row is partly scrolled away
        // and the check fails.
        return lv.getFirstVisiblePosition() == 0 && lv.getChildAt(0).getTop() >= lv.getPaddingTop();
    }
}
