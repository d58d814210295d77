package com.brivivan.miao.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Card action button that grows while a card is dragged towards it: scale(p) with p from 0 (at
 * rest) to 1 (card fully out) sets the size between 1x and MAX_SCALE; reset() returns to rest.
 */
public class ScaleImageView extends ImageView {

    private static final float MAX_SCALE = 1.2f;

    public ScaleImageView(Context context) {
        super(context);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void scale(float percent) {
        float p = Math.max(0f, Math.min(1f, Math.abs(percent)));
        float s = 1f + (MAX_SCALE - 1f) * p;
        setScaleX(s);
        setScaleY(s);
    }

    public void reset() {
        animate().scaleX(1f).scaleY(1f).setDuration(150).start();
    }
}
