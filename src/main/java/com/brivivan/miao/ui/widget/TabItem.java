package com.brivivan.miao.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Home tab: a grey icon under a coloured one. setTabAlpha(1) shows the coloured (selected) icon,
 * 0 the grey one; values between cross-fade while the pager scrolls. A red dot carries the
 * unread count.
 */
public class TabItem extends FrameLayout {

    private final ImageView ivNormal;
    private final ImageView ivSelected;
    private final TextView tvDot;
    private float tabAlpha;

    public TabItem(Context context) {
        this(context, null);
    }

    public TabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        ivNormal = new ImageView(context);
        ivSelected = new ImageView(context);
        LayoutParams center = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        addView(ivNormal, center);
        addView(ivSelected, new LayoutParams(center));
        tvDot = new TextView(context);
        tvDot.setTextColor(0xFFFFFFFF);
        tvDot.setTextSize(10);
        tvDot.setGravity(Gravity.CENTER);
        tvDot.setBackgroundColor(0xFFFF3B30);
        tvDot.setVisibility(GONE);
        addView(tvDot, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
    }

    /**
     * Sets the grey and the coloured icon; selectedRes -1 keeps only the first icon, shown at full
     * opacity. text, when not null, is shown in the dot.
     */
    public void setIconText(int normalRes, int selectedRes, String text) {
        ivNormal.setImageResource(normalRes);
        if (selectedRes == -1) {
            ivSelected.setImageDrawable(null);
            ivSelected.setVisibility(GONE);
            ivNormal.setAlpha(1f);
        } else {
            ivSelected.setImageResource(selectedRes);
            ivSelected.setVisibility(VISIBLE);
            setTabAlpha(tabAlpha);
        }
        if (text != null) {
            tvDot.setText(text);
            tvDot.setVisibility(VISIBLE);
        }
    }

    public void setTabAlpha(float alpha) {
        tabAlpha = Math.max(0f, Math.min(1f, alpha));
        if (ivSelected.getVisibility() == VISIBLE) {
            ivSelected.setAlpha(tabAlpha);
            ivNormal.setAlpha(1 - tabAlpha);
        }
    }

    /** Shows the unread count, "99+" above 99; 0 or less hides the dot. */
    public void setDotCount(int count) {
        if (count <= 0) {
            tvDot.setVisibility(GONE);
        } else {
            tvDot.setText(count > 99 ? "99+" : String.valueOf(count));
            tvDot.setVisibility(View.VISIBLE);
        }
    }
}
