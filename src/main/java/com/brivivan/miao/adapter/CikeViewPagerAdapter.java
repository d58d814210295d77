/*
 * Serves a fixed list of prebuilt views as pages. Each view is also its own page key, which is why
 * isViewFromObject compares by identity.
 */
package com.brivivan.miao.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of ready views (the moment tabs).
 */
public class CikeViewPagerAdapter extends PagerAdapter {
    private final List<View> views;

    public CikeViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = views.get(position);
        // Adds the view only when it has no parent, because an attached view cannot be added a
        // second time. destroyItem detaches it, so a later instantiateItem can add it again.
        if (v.getParent() == null) {
            container.addView(v);
        }
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
