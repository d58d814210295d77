/*
 * A compound view for one drawer menu entry. It inflates a layout with an icon, a name, a
 * description and a share image into itself. Setters forward to the first three children and skip
 * any child that was not found, while the share image can only be made visible.
 */
package com.brivivan.miao.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivivan.miao.R;

public class DrawerItemView extends RelativeLayout {

    private ImageView ivIcon,ivShare;
    private TextView tvName;
    private TextView tvDes;

    public DrawerItemView(Context context) {
        super(context);
        init(context);
    }

    public DrawerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DrawerItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All constructors call this; inflating with attachToRoot true makes these views children of
     * this one, so findViewById finds them.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_drawer_item, this, true);
        ivIcon = (ImageView) findViewById(R.id.iv_icon);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvDes = (TextView) findViewById(R.id.tv_des);
        ivShare = (ImageView) findViewById(R.id.img_share);
    }

    /**
     * Pushes the selected state to the icon, name and description together so their selectors
     * change at once; the share image is left untouched.
     */
    public void setSelect(boolean selected) {
        if (ivIcon != null) {
            ivIcon.setSelected(selected);
        }
        if (tvName != null) {
            tvName.setSelected(selected);
        }
        if (tvDes != null) {
            tvDes.setSelected(selected);
        }
    }

    /**
     * Applies the pressed state to the same three children as setSelect.
     */
    public void setPress(boolean pressed) {
        if (ivIcon != null) {
            ivIcon.setPressed(pressed);
        }
        if (tvName != null) {
            tvName.setPressed(pressed);
        }
        if (tvDes != null) {
            tvDes.setPressed(pressed);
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

    public void setNameTextColor(int color) {
        if (tvName != null) {
            tvName.setTextColor(color);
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

    /**
     * Only makes the share image visible; nothing here hides it again, so its starting visibility
     * comes from the inflated layout.
     */
    public void setIvShareVisiable(){
        if (ivShare != null) {
            ivShare.setVisibility(VISIBLE);
        }
    }
}
