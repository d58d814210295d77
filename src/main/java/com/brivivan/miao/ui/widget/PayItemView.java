/*
 * A payment option row with an icon, a name and a right arrow, inflated from view_pay_item.
 * setEnable, setSelect and setPress copy one state to all three children so they show the same
 * state together. Only setEnable also changes this row's own enabled state; the other two leave
 * the row unchanged.
 */
package com.brivivan.miao.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivivan.miao.R;

public class PayItemView extends RelativeLayout {

    private ImageView ivIcon;
    private ImageView ivArrow;
    private TextView tvName;

    public PayItemView(Context context) {
        super(context);
        init(context);
    }

    public PayItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PayItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_pay_item, this, true);
        ivIcon = (ImageView) findViewById(R.id.iv_icon);
        ivArrow = (ImageView) findViewById(R.id.iv_right_arrow);
        tvName = (TextView) findViewById(R.id.tv_name);
    }

    public void setEnable(boolean enabled) {
        setEnabled(enabled);
        if (ivIcon != null) {
            ivIcon.setEnabled(enabled);
        }
        if (tvName != null) {
            tvName.setEnabled(enabled);
        }
        if (ivArrow != null) {
            ivArrow.setEnabled(enabled);
        }

    }

    public void setSelect(boolean selected) {

        if (ivIcon != null) {
            ivIcon.setSelected(selected);
        }
        if (tvName != null) {
            tvName.setSelected(selected);
        }
        if (ivArrow != null) {
            ivArrow.setSelected(selected);
        }
    }

    public void setPress(boolean pressed) {
        if (ivIcon != null) {
            ivIcon.setPressed(pressed);
        }
        if (tvName != null) {
            tvName.setPressed(pressed);
        }
        if (ivArrow != null) {
            ivArrow.setPressed(pressed);
        }
    }

    public void setName(int resId) {
        if (tvName != null) {
            tvName.setText(resId);
        }
    }

    public void setName(CharSequence text) {
        if (tvName != null) {
            tvName.setText(text);
        }
    }

    /**
     * Takes a colour value, not a resource id, unlike the colour setters in OpenVipBtnView.
     */
    public void setNameTextColor(int color) {
        if (tvName != null) {
            tvName.setTextColor(color);
        }
    }

    public void setIconResId(int srcResId) {
        if (ivIcon != null) {
            ivIcon.setImageResource(srcResId);
        }
    }

    /**
     * Expects one of the View visibility constants VISIBLE, INVISIBLE or GONE.
     */
    public void setRightArrowVisiable(int visibility) {
        if (ivArrow != null) {
            ivArrow.setVisibility(visibility);
        }
    }
}
