/*
 * Passes each size change of this layout to at most one listener, after LinearLayout has handled
 * it.
 */
package com.brivivan.miao.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Root of the chat screen; reports its size changes (the soft keyboard opening or closing).
 */
public class ResizeLayout extends LinearLayout {

    private OnResizeListener mListener;

    public ResizeLayout(Context context) {
        super(context);
    }

    public ResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnResizeListener(OnResizeListener listener) {
        this.mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The listener gets the new size first and then the old one; a shrinking h against oldh
        // shows the keyboard taking space.
        if (mListener != null)
            mListener.OnResize(w, h, oldw, oldh);
    }

    public interface OnResizeListener {
        void OnResize(int w, int h, int oldw, int oldh);
    }
}
