package com.brivivan.miao.view;

import android.view.View;
import android.view.animation.Animation;

/** Hides the send button when its slide-out ends. */
class HideAnimationListener implements Animation.AnimationListener {
    private final GuideDetailFragment fragment;

    HideAnimationListener(GuideDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (fragment.selectedTags.isEmpty()) {
            fragment.sendLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
