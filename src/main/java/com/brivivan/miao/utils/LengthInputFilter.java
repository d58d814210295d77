package com.brivivan.miao.utils;

import android.text.InputFilter;

/**
 * Limits an input field to max characters.
 */
public class LengthInputFilter extends InputFilter.LengthFilter {
    public LengthInputFilter(int max) {
        super(max);
    }
}
