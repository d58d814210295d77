/*
 * Draws a level badge: a background image with the level number over it. Levels 1–5, 6–10, 11–15
 * and 16–20 each choose their own background and text colour. Any other level makes the view
 * INVISIBLE, so it still takes up its space. setLevelForCard uses card variants of the backgrounds
 * and hides the number.
 */
package com.brivivan.miao.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivan.miao.R;

public class HonorLevelView extends FrameLayout {

    private TextView tvText;
    private ImageView ivBg;

    public HonorLevelView(Context context) {
        super(context);
        init(context);
    }

    public HonorLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HonorLevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_honor_view, this, true);
        ivBg = (ImageView) findViewById(R.id.iv_background);
        tvText = (TextView) findViewById(R.id.tv_text);
    }

    private void setBg(int resId) {
        if (ivBg != null) {
            ivBg.setImageResource(resId);
        }
    }

    private void setText(CharSequence text) {
        if (tvText != null) {
            tvText.setText(text);
        }
    }

    private void setTextColor(int colorId) {
        if (tvText != null) {
            // colorId is a colour resource id, resolved here, not an ARGB value.
            tvText.setTextColor(getResources().getColor(colorId));
        }
    }

    public void setTextSize(float size) {
        if (tvText != null) {
            tvText.setTextSize(size);
        }
    }

    /**
     * Sets the background image's width and height both to w pixels by changing its current layout
     * params, so ivBg must already have params from the inflated layout.
     */
    public void setBgWH(int w) {
        ViewGroup.LayoutParams params = ivBg.getLayoutParams();
        params.height = w;
        params.width = w;
    }

    public void setLevel(int level) {
        setText(String.valueOf(level));
        // Visibility is reset first, so a badge hidden by an earlier out-of-range level shows
        // again. Level 7 gets the level-10 background and colour. Level 0 or 21 sets the text but
        // then hides the view in the default branch.
        setVisibility(VISIBLE);

        switch (level) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                setBg(R.mipmap.icon_honor_level_5);
                setTextColor(R.color.honor_level_5_view_text_color);
                break;
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                setBg(R.mipmap.icon_honor_level_10);
                setTextColor(R.color.honor_level_10_view_text_color);
                break;
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                setBg(R.mipmap.icon_honor_level_15);
                setTextColor(R.color.honor_level_15_view_text_color);
                break;
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
                setBg(R.mipmap.icon_honor_level_20);
                setTextColor(R.color.honor_level_20_view_text_color);
                break;
            default:
                setVisibility(INVISIBLE);
                break;
        }
    }

    public void setLevelForCard(int level){
        // Unlike setLevel, this never sets the view VISIBLE, so after an out-of-range level it
        // stays invisible even when later given a valid level.
        tvText.setVisibility(GONE);

        switch (level) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                setBg(R.mipmap.icon_honor_card_level_5);
                break;
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                setBg(R.mipmap.icon_honor_card_level_10);
                break;
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                setBg(R.mipmap.icon_honor_card_level_15);
                break;
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
                setBg(R.mipmap.icon_honor_card_level_20);
                break;
            default:
                setVisibility(INVISIBLE);
                break;
        }
    }
}
