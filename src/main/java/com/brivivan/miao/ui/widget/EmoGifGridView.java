/*
 * Splits a list of emotion models into pages of a ViewPager, ten per page by default, each page a
 * five-column GridView, with a row of dot indicators below when there is more than one page. Call
 * setGridViewData first, which builds the pager, works out the page count and adds the dots. Then
 * call setOnEmoGridViewItemClick, then setAdapter, which builds one grid per page. Grid clicks are
 * turned back into absolute indexes in the full data list before they reach the listener.
 */
package com.brivivan.miao.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brivivan.miao.R;
import com.brivivan.miao.entity.EmotionModle;
import com.brivivan.miao.ui.adapter.EmoGridViewAdapter;
import com.brivivan.miao.ui.adapter.EmoViewPageAdapter;
import com.brivivan.miao.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class EmoGifGridView extends LinearLayout {

    private Context context;
    private ViewPager viewPager;
    private LinearLayout llDot;
    /**
     * Items per page. It is read when the page count is computed in setGridViewData, so a new
     * value must be set before that call.
     */
    public int pageItemCount = 10;
    private List<EmotionModle> data;
    private List<GridView> list_Views;
    private OnEmoGridViewItemClick onEmoGridViewItemClick;
    /**
     * Number of pages, ceil(data size / pageItemCount), computed in initFootDots and used by
     * setAdapter and setCurDot.
     */
    private int viewPager_size;
    /**
     * Index of the dot that marks the current page, which is the one left disabled.
     */
    private int currentIndex;
    /**
     * Only allocated when there are at least two pages, and setCurDot is only reached through the
     * listener registered alongside it.
     */
    private ImageView[] dots;

    public EmoGifGridView(Context cxt, List<EmotionModle> data) {
        super(cxt);
        this.context = cxt;
        this.setBackgroundResource(R.color.white);
    }


    public EmoGifGridView(Context cxt, AttributeSet attrs) {
        super(cxt, attrs);
        this.context = cxt;
        this.setBackgroundResource(R.color.white);
    }


    public void setGridViewData(List<EmotionModle> data) {
        this.data = data;
        if (data != null) {
            initViewPage();
            initFootDots();
        }
    }

    private void initViewPage() {
        this.setOrientation(LinearLayout.VERTICAL);
        viewPager = new ViewPager(context);
        llDot = new LinearLayout(context);
        // The pager height is fixed at 155dp converted to pixels, and -1 is MATCH_PARENT width.
        int px = DensityUtils.dip2px(context, 155.0F);
        viewPager.setLayoutParams(new LayoutParams(-1, px));
        viewPager.setOverScrollMode(GridView.OVER_SCROLL_NEVER);
        this.addView(viewPager);
    }

    /**
     * 初始化脚点
     */
    private void initFootDots() {
        llDot.setLayoutParams(new LayoutParams(-1, -2));
        llDot.setGravity(Gravity.CENTER);
        llDot.setOrientation(LinearLayout.HORIZONTAL);
        double count = pageItemCount;
        // The divisor is a double so the fraction is kept before ceil: 23 items / 10.0 = 2.3,
        // which gives 3 pages, where integer division would give 2. An empty list gives 0 pages,
        // so no dots are made and setAdapter builds no grids.
        viewPager_size = (int) Math.ceil(data.size() / count);
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewPager_size > 0) {
            if (viewPager_size == 1) {
                // With a single page, llDot is hidden and is also never added to this view,
                // because addView(llDot) only runs in the multi-page branch below.
                llDot.setVisibility(View.GONE);
            } else {
                llDot.setVisibility(View.VISIBLE);
                for (int i = 0; i < viewPager_size; i++) {
                    View llayout = inflater.inflate(R.layout.emo_dot_image, null);
                    ImageView image = (ImageView) llayout.findViewById(R.id.face_dot);
                    // Size and margins here are raw pixels, not dp.
                    LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(12, 12);
                    margin.setMargins(5, 10, 5, 10);
                    image.setEnabled(false);
                    llDot.addView(image, margin);
                }
            }
        }

        if (1 == viewPager_size) {
        } else {
            if (viewPager_size > 0) {
                dots = new ImageView[viewPager_size];
                for (int i = 0; i < viewPager_size; i++) {
                    // Relies on llDot's children being exactly the dots just added, in the same
                    // order.
                    dots[i] = (ImageView) llDot.getChildAt(i);
                    dots[i].setEnabled(true);
                    dots[i].setTag(i);
                }
                currentIndex = 0;
                // The disabled state marks the selected page, so every dot is enabled and then
                // only page 0's dot is disabled.
                dots[currentIndex].setEnabled(false);
                viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int position) {
                        setCurDot(position);
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
                // Added after the pager, so in this vertical layout the dots sit below it.
                addView(llDot);
            }
        }
    }

    /**
     * Moves the page marker by swapping enabled states. Going from 0 to 2 disables dot 2,
     * re-enables dot 0 and sets currentIndex to 2. Out-of-range positions and the current position
     * are ignored.
     */
    private void setCurDot(int positon) {
        if (positon < 0 || positon > viewPager_size - 1
                || currentIndex == positon) {
            return;
        }
        dots[positon].setEnabled(false);
        dots[currentIndex].setEnabled(true);

        currentIndex = positon;
    }

    /**
     * Returns without building anything if no click listener is set yet, because each grid's click
     * handler calls the listener without a null check. The string is passed unchanged to every
     * page's grid adapter.
     */
    public void setAdapter(String epkg_pkg_name) {
        if (this.onEmoGridViewItemClick == null) {
            return;
        }
        list_Views = new ArrayList<GridView>();
        for (int i = 0; i < this.viewPager_size; i++) {
            list_Views.add(getViewPagerItem(i, epkg_pkg_name));
        }

        viewPager.setAdapter(new EmoViewPageAdapter(list_Views));

    }

    private ArrayList<EmotionModle> getGridViewData(int index) {
        // (index + 1 - 1) equals index. For page 2 with 23 items: start 20, end 30 is clamped to
        // 23, so the page holds three items.
        int startPos = (index + 1 - 1) * pageItemCount;
        int endPos = startPos + pageItemCount;
        if (endPos > data.size())
            endPos = data.size();
        EmotionModle emo;
        ArrayList<EmotionModle> tmps = new ArrayList<EmotionModle>();
        for (int i = startPos; i < endPos; i++) {
            emo = data.get(i);
            tmps.add(emo);
        }

        return tmps;
    }

    private GridView getViewPagerItem(final int index, String epkg_pkg_name) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.emo_gridview, null);//加载布局
        GridView gridView = (GridView) layout.findViewById(R.id.chart_face_gv);
        // With five columns and ten items per page, a full page shows two rows.
        gridView.setNumColumns(5);//每行5个item
        gridView.setVerticalScrollBarEnabled(false);
        gridView.setHorizontalScrollBarEnabled(false);
        gridView.setOverScrollMode(GridView.OVER_SCROLL_NEVER);
        EmoGridViewAdapter gridViewAdapter = new EmoGridViewAdapter(context, getGridViewData(index), false, epkg_pkg_name);
        gridView.setAdapter(gridViewAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // Turns the grid-relative position into an index in the full list. Position 1 on
                // page 2 gives 21, and the page index is passed as the second argument.
                int start = index * pageItemCount;
                onEmoGridViewItemClick.onItemClick(pos + start, index);
            }
        });
        gridView.setSelector(R.color.transparent);//选择器
        return gridView;
    }


    public void setOnEmoGridViewItemClick(
            OnEmoGridViewItemClick onFaceGridViewItemClick) {
        this.onEmoGridViewItemClick = onFaceGridViewItemClick;
    }

    public interface OnEmoGridViewItemClick {

        public void onItemClick(int pos, int tab);
    }

}
