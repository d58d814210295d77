package com.brivivan.miao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 自定义消息显示列表
 */
public class MsgListView extends ListView {
    /** Asked on each touch-down whether the list takes the whole gesture. */
    public interface Interceptor {
        boolean onInterceptClick();
    }

    /** Told the list's new and old size. */
    public interface SizeChangedListener {
        void onSizeChanged(int w, int h, int oldW, int oldH);
    }

    private Interceptor interceptor;

    public final void setInterceptor(Interceptor interceptor) {
        this.interceptor = interceptor;
    }

    private SizeChangedListener sizeListener;

    public final void setSizeListener(SizeChangedListener listener) {
        this.sizeListener = listener;
    }

    public MsgListView(Context context) {
        super(context);
    }

    public MsgListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MsgListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only ACTION_DOWN is checked; when the interceptor asks, the whole gesture is taken from the
     * children and goes to this list's own onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (interceptor != null
                && ev.getAction() == MotionEvent.ACTION_DOWN
                && interceptor.onInterceptClick()) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * The superclass records the new size first, then the listener gets the new and old sizes.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeListener != null) {
            sizeListener.onSizeChanged(w, h, oldw, oldh);
        }
    }
}
