package com.brivivan.miao.ui.widget.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages shrink as they move away from the centre and grow back as they come in.
 */
public class ScaleInOutTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;

    @Override
    public void transformPage(View page, float position) {
        float scale = position < -1 || position > 1 ? MIN_SCALE
                : Math.max(MIN_SCALE, 1 - Math.abs(position) * (1 - MIN_SCALE));
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
