package com.brivivan.miao.ui.widget.imagepicker.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Picture grid of the picker screen; the first and last visible cells tell the screen which
 * cells to refresh.
 */
public class CustGridView extends GridView {

    public CustGridView(Context context) {
        super(context);
    }

    public CustGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
