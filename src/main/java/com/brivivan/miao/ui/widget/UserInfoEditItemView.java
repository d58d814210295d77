/*
 * A profile-edit row with a title, a value text and an arrow, inflated straight into this view.
 * The setters write to the cached children, and the value text has separate setters for its
 * content and its hint.
 */
package com.brivivan.miao.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivivan.miao.R;

public class UserInfoEditItemView extends RelativeLayout {

    private TextView tvTitle;
    private TextView tvState;
    private ImageView ivArrow;

    public UserInfoEditItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UserInfoEditItemView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // Inflating with attachToRoot true makes the layout's views children of this view, so
        // findViewById on this finds them.
        LayoutInflater.from(context).inflate(R.layout.layout_base_info_item, this, true);

        ivArrow = (ImageView) findViewById(R.id.userinfo_edit_arrow_img);
        tvTitle = (TextView) findViewById(R.id.userinfo_edit_title_tv);
        tvState = (TextView) findViewById(R.id.userinfo_edit_content_tv);
    }

    public void setTextTitle(String title) {
        tvTitle.setText(title);
    }

    public void setTextTitle(int resId) {
        tvTitle.setText(resId);
    }

    public void setState(String state) {
        tvState.setText(state);
    }

    public void setState(int resId) {
        tvState.setText(resId);
    }

    /**
     * The hint shows only while the value text is empty.
     */
    public void setStateHint(int resId) {
        tvState.setHint(resId);
    }

    public void setStateHint(String hint) {
        tvState.setHint(hint);
    }

    // 0.显示 4.期间隐藏但保留位置 8.完全隐藏
    public void setArrowVisibility(int visibility) {
        ivArrow.setVisibility(visibility);
    }

    /**
     * Returns only the real text, which is empty when nothing but a hint has been set.
     */
    public CharSequence getStateText() {
        return tvState.getText();
    }
}
