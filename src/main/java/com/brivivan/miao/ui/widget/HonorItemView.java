/*
 * Shows an icon and a description line inflated from view_honor_item. The setters change only
 * those two child views and do nothing if the layout lacks either id.
 */
package com.brivivan.miao.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brivivan.miao.R;

public class HonorItemView extends LinearLayout {

    private SimpleDraweeView ivIcon;
    private TextView tvDes;

    public HonorItemView(Context context) {
        super(context);
        init(context);
    }


    public HonorItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HonorItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Attaching to this view makes the inflated layout's views its children, so findViewById
        // on this finds them.
        LayoutInflater.from(context).inflate(R.layout.view_honor_item, this, true);
        ivIcon = (SimpleDraweeView) findViewById(R.id.iv_icon);
        tvDes = (TextView) findViewById(R.id.tv_des);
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

    public void setIcon(int iconResId) {
        if (ivIcon != null) {
            ivIcon.setImageResource(iconResId);
        }
    }

    /**
     * The string is parsed into a Uri and passed to the Fresco SimpleDraweeView, which loads the
     * image from it.
     */
    public void setIcon(String iconUri) {
        if (ivIcon != null) {
            ivIcon.setImageURI(Uri.parse(iconUri));
        }
    }
}
