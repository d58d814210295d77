/*
 * Creates one TabItem per home tab when SmartTabLayout asks, each with a gray and a red icon from
 * ICONS. Each tab is kept so getTabItem can hand it to code that follows the pager.
 */
package com.brivivan.miao.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brivivan.miao.R;
import com.brivivan.miao.ui.widget.TabItem;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

/**
 * Builds the three home tabs (cards, messages, camera) as TabItems and keeps them for the pager
 * listener. The first tab starts selected.
 */
public class HomeTabProvider implements SmartTabLayout.TabProvider {

    private static final int[][] ICONS = {
            {R.mipmap.icon_feather_gray, R.mipmap.icon_feather_red},
            {R.mipmap.icon_msg_gray, R.mipmap.icon_msg_red},
            {R.mipmap.icon_moment_gray, R.mipmap.icon_moment_on_red}};

    private final Context context;
    private final TabItem[] items = new TabItem[ICONS.length];

    public HomeTabProvider(Context context) {
        this.context = context;
    }

    @Override
    public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
        TabItem item = new TabItem(context);
        // Width 0 with weight 1 gives each tab an equal share of the bar.
        item.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        item.setIconText(ICONS[position][0], ICONS[position][1], null);
        item.setTabAlpha(position == 0 ? 1 : 0);
        items[position] = item;
        return item;
    }

    /**
     * Returns null for a position out of range, or for one whose tab has not been created yet.
     */
    public TabItem getTabItem(int position) {
        if (position < 0 || position >= items.length)
            return null;
        return items[position];
    }
}
