package com.brivivan.miao.utils;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A TextWatcher that reports each change as the new text and whether characters were removed.
 */
public class CommentWatcher implements TextWatcher {
    private int before;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        before = s.length();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        onTextChanged(s, s.length() < before);
    }

    /** The text after a change; delete is true when it got shorter. */
    public void onTextChanged(CharSequence newText, boolean delete) {
    }
}
