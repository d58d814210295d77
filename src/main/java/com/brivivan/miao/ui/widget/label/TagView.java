package com.brivivan.miao.ui.widget.label;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

/**
 * The view of one Tag. An unchecked tag is drawn faded.
 */
public class TagView extends CheckedTextView {

    public TagView(Context context) {
        super(context);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        setAlpha(checked ? 1f : 0.5f);
    }
}
