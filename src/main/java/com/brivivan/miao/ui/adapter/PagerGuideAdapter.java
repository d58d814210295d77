/*
 * Builds a fresh ImageView from the drawable id each time the pager asks for a guide page, and
 * removes it when the pager drops the page. The returned view is the page key, so isViewFromObject
 * compares by identity.
 */
package com.brivivan.miao.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Guide pages, one full-screen picture each.
 */
public class PagerGuideAdapter extends PagerAdapter {

    private final Context context;
    private final List<Integer> images;

    public PagerGuideAdapter(Context context, List<Integer> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView iv = new ImageView(context);
        // CENTER_CROP fills the whole page and crops the picture's overflowing edges instead of
        // leaving bars.
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setImageResource(images.get(position));
        container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
