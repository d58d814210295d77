/*
 * ViewPager adapter that builds one card per HonorLevelInfo. It fills the upper-cased level name,
 * paragraph, description and level view, and colors the card background and text from hex strings
 * in the data. Each page is inflated fresh and removed on destroy, and getItemPosition returns
 * POSITION_NONE so that notifyDataSetChanged recreates every page. Clicks go to one shared
 * listener, with the page position in the tag_position tag.
 */
package com.brivivan.miao.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.entity.HonorLevelInfo;
import com.brivivan.miao.ui.widget.HonorLevelView;

import java.util.ArrayList;

public class HonorLevelAdapter extends PagerAdapter {

    private Context mContext;
    ArrayList<HonorLevelInfo> lists;
    /**
     * Applied when a page is created, so it must be set before pages are instantiated; pages
     * created earlier keep a null listener.
     */
    private View.OnClickListener clickListener = null;

    public HonorLevelAdapter(Context context, ArrayList<HonorLevelInfo> lists) {
        mContext = context;
        this.lists = lists;
    }

    @Override
    public int getCount() {
        return lists == null ? 0 : lists.size();
    }

    /**
     * Returns null for any out-of-range position or a null list instead of throwing.
     */
    public HonorLevelInfo getItem(int position) {
        return position >= 0 && lists != null && position < lists.size() ? lists.get(position) : null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view = View.inflate(mContext, R.layout.layout_item_for_honor_level, null);

        // opt 初始化子view
        View root = view.findViewById(R.id.rl_root);
        TextView tvLevelName = (TextView) view.findViewById(R.id.tv_level_name);
        TextView tvLevelParagraph = (TextView) view.findViewById(R.id.tv_level_paragraph);
        TextView tvLevelDes = (TextView) view.findViewById(R.id.tv_level_des);
        HonorLevelView hlvLevel = (HonorLevelView) view.findViewById(R.id.hlv_level);

        // opt 设置数据
        HonorLevelInfo info = getItem(position);
        // The position must be in range here, since the info returned by getItem is used without a
        // null check.
        tvLevelName.setText(info.getLevel_name().toUpperCase());
        tvLevelParagraph.setText(info.getLevel_paragraph());
        tvLevelDes.setText(info.getLevel_desc());
        hlvLevel.setLevelForCard(info.getLevel_start_grade());

        // opt 设置背景
        GradientDrawable gd = (GradientDrawable) root.getBackground().mutate();
        // Color strings are stored without the leading '#'; for example "FF8800" becomes
        // "#FF8800". A malformed value makes parseColor throw IllegalArgumentException.
        gd.setColor(Color.parseColor("#" + info.getLevel_card_background()));

        int fontColor = Color.parseColor("#" + info.getLevel_font_color());
        tvLevelName.setTextColor(fontColor);
        tvLevelParagraph.setTextColor(fontColor);
        tvLevelDes.setTextColor(fontColor);

        // opt 设置事件
        root.setTag(R.id.tag_position, position);
        root.setOnClickListener(clickListener);

        container.addView(view);
        return view;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reports every page as changed so that ViewPager destroys and rebuilds them on a data
        // change, instead of keeping stale cards.
        return POSITION_NONE;
    }


    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

}
