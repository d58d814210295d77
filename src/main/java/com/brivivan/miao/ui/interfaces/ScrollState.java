/*
 * Scroll direction passed to onUpOrCancelMotionEvent when a touch ends.
 */
package com.brivivan.miao.ui.interfaces;

public enum ScrollState {
    STOP, UP, DOWN
}
