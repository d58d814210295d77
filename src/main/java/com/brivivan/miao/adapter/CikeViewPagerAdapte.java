/*
 * Feeds a ViewPager from a fixed list of fragments: the page count is the list size, and each
 * position returns the fragment at that index. The other overrides only delegate to
 * FragmentPagerAdapter.
 */
package com.brivivan.miao.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class CikeViewPagerAdapte extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    /**
     * Protected, so only this package or a subclass can create it; the list is stored as passed,
     * not copied.
     */
    protected CikeViewPagerAdapte(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return super.isViewFromObject(view, object);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        super.destroyItem(container, position, object);

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

}
