/*
 * A compound view for one payment option in a dialog. It inflates a layout holding an icon and a
 * description into itself and exposes setters that forward to those two children. Each setter
 * checks its child for null first, so calls do nothing if the layout lacks that id.
 */
package com.brivivan.miao.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivivan.miao.R;

public class DialogPayItem extends RelativeLayout {

    private ImageView ivIcon;
    private TextView tvDes;

    public DialogPayItem(Context context) {
        super(context);
        init(context);
    }

    public DialogPayItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DialogPayItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors call this; inflating with attachToRoot true makes this RelativeLayout
     * the parent, so findViewById reaches the inflated children.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.dialog_pay_item_layout, this, true);
        ivIcon = (ImageView) findViewById(R.id.iv_pay_icon);
        tvDes = (TextView) findViewById(R.id.tv_des);
    }

    /**
     * Sets the selected state on both children so that their selectors change together; the layout
     * itself is not marked selected.
     */
    public void setSelect(boolean selected) {
        if (ivIcon != null) {
            ivIcon.setSelected(selected);
        }
        if (tvDes != null) {
            tvDes.setSelected(selected);
        }
    }

    /**
     * Sets the pressed state on the icon and text only, in the same way as setSelect.
     */
    public void setPress(boolean pressed) {
        if (ivIcon != null) {
            ivIcon.setPressed(pressed);
        }
        if (tvDes != null) {
            tvDes.setPressed(pressed);
        }
    }

    public void setDes(int resId) {
        if (tvDes != null) {
            tvDes.setText(resId);
        }
    }

    public void setDes(CharSequence text) {
        if (tvDes != null) {
            tvDes.setText(text);
        }
    }

    public void setDesTextColor(int color) {
        if (tvDes != null) {
            tvDes.setTextColor(color);
        }
    }

    public void setIconResId(int srcResId) {
        if (ivIcon != null) {
            ivIcon.setImageResource(srcResId);
        }
    }
}
