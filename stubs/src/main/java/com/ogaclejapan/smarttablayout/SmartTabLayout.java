// Stand-in for SmartTabLayout (com.ogaclejapan.smarttablayout), whose served versions have another
// API: a row of tabs, one per page of the ViewPager it is given, made by the TabProvider (or a
// text tab with the page title). A tap switches the pager to that tab's page unless the click
// listener consumes it; the selected tab follows the pager, and the pager's page changes are
// handed on to the listener set here.
package com.ogaclejapan.smarttablayout;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The library's SmartTabLayout is a horizontally scrolling view that draws an indicator under the
 * selected tab. This stub is a plain LinearLayout instead: the tabs share the width equally, and
 * the selected tab is marked only through setSelected.
 */
public class SmartTabLayout extends LinearLayout {

    /** Makes the view of one tab. */
    public interface TabProvider {
        View createTabView(ViewGroup container, int position, PagerAdapter adapter);
    }

    /** A tap on a tab; true consumes it (the pager is not switched). */
    public interface OnTabClickListener {
        boolean onTabClicked(int position);
    }

    public interface OnTabLongClickListener {
        void onTabLongClicked(int position);
    }

    private ViewPager viewPager;
    private TabProvider tabProvider;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private OnTabClickListener tabClickListener;
    private OnTabLongClickListener tabLongClickListener;

    public SmartTabLayout(Context context) {
        this(context, null);
    }

    public SmartTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setCustomTabView(TabProvider provider) {
        tabProvider = provider;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        tabClickListener = listener;
    }

    public void setOnTabLongClickListener(OnTabLongClickListener listener) {
        tabLongClickListener = listener;
    }

    public void setViewPager(ViewPager pager) {
        removeAllViews();
        viewPager = pager;
        if (pager == null || pager.getAdapter() == null) {
            return;
        }
        pager.addOnPageChangeListener(new PageListener());
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab = tabProvider != null ? tabProvider.createTabView(this, i, adapter) : createTextTab(adapter, i);
            if (tab.getParent() == null) {
                LayoutParams lp = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
                addView(tab, lp);
            }
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In the library, onTabClicked returns nothing and the pager is always
                    // switched after it. Here a true result from the listener stops the switch.
                    if (tabClickListener != null && tabClickListener.onTabClicked(position)) {
                        return;
                    }
                    viewPager.setCurrentItem(position);
                }
            });
            tab.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (tabLongClickListener == null) {
                        return false;
                    }
                    tabLongClickListener.onTabLongClicked(position);
                    return true;
                }
            });
        }
        select(pager.getCurrentItem());
    }

    private View createTextTab(PagerAdapter adapter, int position) {
        TextView tv = new TextView(getContext());
        tv.setGravity(Gravity.CENTER);
        tv.setText(adapter.getPageTitle(position));
        return tv;
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            select(position);
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }
}
