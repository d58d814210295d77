/*
 * A settings row with a title, a state text, an arrow image and a red-dot image. init inflates the
 * layout, adds it as a full-size child and caches the views, and each setter then writes straight
 * to one of them.
 */
package com.brivivan.miao.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivivan.miao.R;

public class SettingItemView extends RelativeLayout{
	private ImageView imgIcon;
	private ImageView imgDot;
	private TextView tvTitle;
	private TextView tvState;
	public SettingItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public SettingItemView(Context context) {
		super(context);
		init(context);
	}
	private void init(Context context){
		// Inflated with no parent, so the root gets its size from the params passed to addView
		// below.
		View v=View.inflate(context, R.layout.view_setting_item, null);
		// The field named imgIcon holds the view with the arrow id, so the image setters and
		// setArrowVisibility all act on the same view.
		imgIcon=(ImageView) v.findViewById(R.id.arrow);
		imgDot=(ImageView) v.findViewById(R.id.img_red_dot);
		tvTitle=(TextView) v.findViewById(R.id.tv_setting_item_title);
		tvState=(TextView) v.findViewById(R.id.tv_setting_item_info);
		addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The row's own background is set here, apart from the inflated child's.
		this.setBackgroundResource(R.drawable.setting_item_selector);
	}
	public void setImageResource(int rid){
		imgIcon.setImageResource(rid);
	}
	public void setImageBitmap(Bitmap bitmap){
		imgIcon.setImageBitmap(bitmap);
	}
	public void setImageDrawable(Drawable draw){
		imgIcon.setImageDrawable(draw);
	}
	public void setTextTitle(String title){
		tvTitle.setText(title);
	}
	public void setTextTitle(int resId){
		tvTitle.setText(resId);
	}
	public void setTextState(String state){
		tvState.setText(state);
	}
	public void setState(int resId){
		tvState.setText(resId);
	}
	//0.显示 4.期间隐藏但保留位置 8.完全隐藏
	public void setArrowVisibility(int visibility){
		imgIcon.setVisibility(visibility);
	}
	/**
	 * Takes View.VISIBLE, INVISIBLE or GONE, like the arrow setter.
	 */
	public void setDotVisibility(int visibility){
		imgDot.setVisibility(visibility);
	}
}
