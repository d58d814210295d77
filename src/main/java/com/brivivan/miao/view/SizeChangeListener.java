package com.brivivan.miao.view;

/**
 * Told by GDRelativeLayout when its height changes because the soft keyboard opened or closed:
 * the first value is the previous one, a larger first value means the keyboard went down.
 */
public interface SizeChangeListener {
    void onKeyboardChanged(int oldKeyboardHeight, int newKeyboardHeight);
}
