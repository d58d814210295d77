/*
 * RecyclerView that passes two scroll events to one listener. After every scroll step it reports
 * its first attached child with that child's adapter position, and it forwards each scroll state
 * change. Without a listener it behaves as a plain RecyclerView.
 */
package com.brivivan.miao.ui.video.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * Thumbnail strip of the video cutter: while it scrolls it reports the first visible item and
 * its position, and each change of scroll state.
 */
public class MyRecyclerView extends RecyclerView {

    private OnItemScrollChangeListener listener;

    public MyRecyclerView(Context context) {
        this(context, null);
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemScrollChangeListener(OnItemScrollChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // getChildAt(0) is the first attached child, which can be only partly visible.
        // getChildAdapterPosition may give NO_POSITION for a child that is being removed.
        View first = getChildCount() > 0 ? getChildAt(0) : null;
        if (listener != null && first != null)
            listener.onChange(first, getChildAdapterPosition(first));
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // state is one of RecyclerView's SCROLL_STATE values, such as idle, dragging or settling.
        if (listener != null)
            listener.onChangeState(state);
    }

    public interface OnItemScrollChangeListener {
        void onChange(View view, int position);

        void onChangeState(int state);
    }
}
