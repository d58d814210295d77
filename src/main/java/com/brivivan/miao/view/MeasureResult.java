package com.brivivan.miao.view;

import android.view.View;

/** The size a card view works out for itself. */
public class MeasureResult {
    public final View view;
    public final int width;
    public final int height;

    public MeasureResult(View view, int width, int height) {
        this.view = view;
        this.width = width;
        this.height = height;
    }
}
