/*
 * Pages over a fixed array of image views, one per page, with each view serving as its own page
 * key.
 */
package com.brivivan.miao.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * The photos of a profile page, one page each.
 */
public class PersonImagesAdapter extends PagerAdapter {
    private final ImageView[] images;

    public PersonImagesAdapter(ImageView[] images) {
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView v = images[position];
        // The guard matters because a view that is still attached must not be added twice.
        // destroyItem removes it, so it can come back later.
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
