package com.brivivan.miao.anim;

import android.view.View;

/**
 * Shrinks a profile's photo pager back to the size of the match card (ratio = card width / screen
 * width) before the profile closes.
 */
public class ViewPagerRestorer extends ViewPagerAnimator {

    public ViewPagerRestorer(View pager, float ratio) {
        super(pager, ratio);
    }

    @Override
    public void start() {
        pager.setPivotX(pager.getWidth() / 2f);
        pager.setPivotY(0);
        pager.animate().scaleX(ratio).scaleY(ratio).setDuration(DURATION).start();
    }
}
