package com.brivivan.miao.view;

/** Told when a PullScrollView was pulled down far enough and let go. */
public interface OnPullDownListener {
    void onPulledDown();
}
