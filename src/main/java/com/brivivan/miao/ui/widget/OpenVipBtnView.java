/*
 * A two-part button inflated from button_right_layout: a name text that can carry a left icon, a
 * description text, and a background set on the root child view. None of the setters check for
 * null, so the layout must supply all three ids.
 */
package com.brivivan.miao.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivivan.miao.R;

public class OpenVipBtnView extends LinearLayout {

    private View root;
    private TextView tvName;
    private TextView tvDes;

    public OpenVipBtnView(Context context) {
        super(context);
        init(context);
    }

    public OpenVipBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OpenVipBtnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.button_right_layout, this, true);
        root = findViewById(R.id.v_root);
        tvName = (TextView) findViewById(R.id.countdown_left_btn);
        tvDes = (TextView) findViewById(R.id.countdown_right_btn);
    }

    public void setName(String name) {
        tvName.setText(name);
    }

    public void setName(int resId) {
        tvName.setText(resId);
    }

    /**
     * Takes a colour resource id and resolves it through the resources, not a raw colour value.
     */
    public void setNameColor(int colorResId) {
        tvName.setTextColor(getContext().getResources().getColor(colorResId));
    }

    public void setIcon(int resId) {
        // Puts the drawable resource to the left of the name at its intrinsic size, and 0 leaves
        // the other three sides empty.
        tvName.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void setDes(String des) {
        tvDes.setText(des);
    }

    public void setDes(int resId) {
        tvDes.setText(resId);
    }

    public void setDesColor(int colorResId) {
        tvDes.setTextColor(getContext().getResources().getColor(colorResId));
    }

    public void setBg(int resId) {
        root.setBackgroundResource(resId);
    }
}
