package com.brivivan.miao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 自定义消息显示列表
 */
public class MsgListView extends ListView {
    private InputText interceptor;

    public final void setInterceptor(InputText interceptor) {
        this.interceptor = interceptor;
    }

    private MsgExtent sizeListener;

    public final void setSizeListener(MsgExtent listener) {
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
                && interceptor.shouldIntercept()) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * The superclass records the new size first. The listener then gets only the new and old
     * heights, not the widths.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeListener != null) {
            sizeListener.onSizeChanged(h, oldh);
        }
    }
}
