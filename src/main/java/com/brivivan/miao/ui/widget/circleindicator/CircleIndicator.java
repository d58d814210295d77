/*
 * Draws one dot per page of the attached ViewPager and refreshes when a page is selected.
 * setViewPager registers this view as the pager's listener; all three pager callbacks are
 * forwarded to the listener set through setOnPageChangeListener. The dot count comes from
 * getPageCount, which both onMeasure and onDraw use.
 */
package com.brivivan.miao.ui.widget.circleindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.brivivan.miao.ui.adapter.VipHeaderAdapter;

/**
 * Row of dots under a ViewPager, the current page's dot filled. It listens to the pager itself,
 * so screens pass their own page listener through setOnPageChangeListener.
 */
public class CircleIndicator extends View implements ViewPager.OnPageChangeListener {

    /**
     * A single paint whose colour is switched per dot in onDraw.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    /**
     * Distance between dot centres: three radii, which leaves one radius of space between dots.
     */
    private final float gap;
    private ViewPager viewPager;
    /**
     * Screen's own page listener; receives every pager callback after this view handles it.
     */
    private ViewPager.OnPageChangeListener userListener;
    private int selected;

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        gap = radius * 3;
    }

    public void setViewPager(ViewPager pager) {
        // Detaches from a previous pager so it no longer drives this view.
        if (viewPager != null)
            viewPager.removeOnPageChangeListener(this);
        viewPager = pager;
        pager.addOnPageChangeListener(this);
        selected = pager.getCurrentItem();
        // The page count may differ from the old pager, so the width is measured again.
        requestLayout();
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.userListener = listener;
    }

    private int getPageCount() {
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        if (adapter == null)
            return 0;
        // For a VipHeaderAdapter the dots follow getRealCount instead of getCount; onDraw folds
        // the selected position into that range with a modulo.
        if (adapter instanceof VipHeaderAdapter)
            return ((VipHeaderAdapter) adapter).getRealCount();
        return adapter.getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // Dot diameters plus the count-1 spaces between them. With radius 6 px (gap 18) and 4
        // pages: 48 + 3 x 6 = 66 px, plus padding.
        int w = (int) (count * 2 * radius + Math.max(0, count - 1) * (gap - 2 * radius)) + getPaddingLeft() + getPaddingRight();
        int h = (int) (2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getPageCount();
        // With one or no page nothing is drawn, though onMeasure still reserves room for the dots.
        if (count <= 1)
            return;
        float total = (count - 1) * gap;
        // Centres the row: the first centre lies half the span of all centres left of the middle.
        float startX = getWidth() / 2f - total / 2f;
        float cy = getHeight() / 2f;
        // Maps a position past the dot count back onto a dot, e.g. position 7 of 3 dots selects
        // dot 1.
        int current = selected % count;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? 0xFFFFFFFF : 0x80FFFFFF);
            canvas.drawCircle(startX + i * gap, cy, radius, paint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (userListener != null)
            userListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        selected = position;
        invalidate();
        if (userListener != null)
            userListener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (userListener != null)
            userListener.onPageScrollStateChanged(state);
    }
}
