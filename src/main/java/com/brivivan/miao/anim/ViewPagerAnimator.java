package com.brivivan.miao.anim;

import android.view.View;

/**
 * Grows a profile's photo pager from the size of the match card it was opened from (ratio = card
 * width / screen width) to its full size.
 */
public class ViewPagerAnimator {
    static final long DURATION = 300;
    protected final View pager;
    protected final float ratio;

    public ViewPagerAnimator(View pager, float ratio) {
        this.pager = pager;
        this.ratio = ratio > 0 && ratio <= 1 ? ratio : 1f;
    }

    public void start() {
        pager.setPivotX(pager.getWidth() / 2f);
        pager.setPivotY(0);
        pager.setScaleX(ratio);
        pager.setScaleY(ratio);
        pager.animate().scaleX(1f).scaleY(1f).setDuration(DURATION).start();
    }
}
