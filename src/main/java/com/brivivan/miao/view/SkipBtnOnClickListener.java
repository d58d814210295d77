/*
 * On click, starts the main screen from the fragment's activity and finishes that activity without
 * sending tags. With no activity attached, it does nothing.
 */
package com.brivivan.miao.view;

import android.content.Intent;
import android.view.View;

import com.brivivan.miao.activity.MainActivity;

/** "Skip" on the hot-tags page: on to the main screen without tags. */
class SkipBtnOnClickListener implements View.OnClickListener {
    private final GuideDetailFragment fragment;

    SkipBtnOnClickListener(GuideDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.activity != null) {
            fragment.activity.startActivity(new Intent(fragment.activity, MainActivity.class));
            // Finishing keeps the guide out of the back stack.
            fragment.activity.finish();
        }
    }
}
