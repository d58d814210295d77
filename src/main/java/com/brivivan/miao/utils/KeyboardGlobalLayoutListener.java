package com.brivivan.miao.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the layout of root and tells the callback when the soft keyboard opens or closes (the
 * visible part of the window shrinks or grows by more than a quarter of the screen).
 */
public class KeyboardGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface Callback {
        void onKeyboardChanged(boolean visible);
    }

    private final View root;
    private final Callback callback;
    private Boolean visible;

    public KeyboardGlobalLayoutListener(View root, Callback callback) {
        this.root = root;
        this.callback = callback;
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        root.getWindowVisibleDisplayFrame(r);
        int screen = root.getRootView().getHeight();
        boolean now = screen > 0 && screen - r.bottom > screen / 4;
        if (visible == null || visible != now) {
            boolean first = visible == null;
            visible = now;
            if (!first || now) {
                callback.onKeyboardChanged(now);
            }
        }
    }
}
