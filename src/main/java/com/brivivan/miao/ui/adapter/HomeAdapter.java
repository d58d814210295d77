/*
 * Supplies the three home fragments to a FragmentPagerAdapter and caches each one in an array on
 * first request.
 */
package com.brivivan.miao.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brivivan.miao.ui.fragment.CameraFragment;
import com.brivivan.miao.ui.fragment.ChatFragment;
import com.brivivan.miao.ui.fragment.SwipeCardFragment;

/**
 * Home pages: 0 cards, 1 chats, 2 camera. Each page is built once, so getItem returns the same
 * fragment the pager shows.
 */
public class HomeAdapter extends FragmentPagerAdapter {

    private final Fragment[] fragments = new Fragment[3];

    public HomeAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Built lazily and kept, so later calls return the same instance; any position other than
        // 0 or 1 yields the camera fragment, though positions outside 0 to 2 fail on the array
        // index.
        if (fragments[position] == null) {
            switch (position) {
                case 0:
                    fragments[position] = new SwipeCardFragment();
                    break;
                case 1:
                    fragments[position] = new ChatFragment();
                    break;
                default:
                    fragments[position] = new CameraFragment();
                    break;
            }
        }
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }
}
