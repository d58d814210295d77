package com.brivivan.miao.ui.filter;

import android.text.SpannableStringBuilder;

/**
 * SpannableStringBuilder for texts with styled parts.
 */
public class Spanny extends SpannableStringBuilder {

    public Spanny(CharSequence text) {
        super(text);
    }
}
