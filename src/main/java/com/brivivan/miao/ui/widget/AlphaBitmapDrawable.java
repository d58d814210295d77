/*
 * A BitmapDrawable whose alpha is set at construction and changed only through setDrawableAlpha,
 * because the setAlpha override does nothing. The current value is kept in a field and read back
 * with getDrawableAlpha.
 */
package com.brivivan.miao.ui.widget;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class AlphaBitmapDrawable extends BitmapDrawable {

    private int alpha;

    public AlphaBitmapDrawable(Resources res, Bitmap bitmap, int alpha) {
        super(res, bitmap);
        this.alpha = alpha;
        super.setAlpha(this.alpha);
    }

    @Override
    public void setAlpha(int alpha) {
        // Ignored; the alpha is only changed through setDrawableAlpha.
    }

    public void setDrawableAlpha(int alpha) {
        this.alpha = alpha;
        super.setAlpha(this.alpha);
    }

    public int getDrawableAlpha() {
        return alpha;
    }
}
