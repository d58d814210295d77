package com.brivivan.miao.utils;

import android.view.MotionEvent;

/** Handles the touches of a friend row in the row's current state. */
public interface TouchHandler {
    boolean onTouch(MotionEvent event, int state);
}
