/*
 * An emoji-capable edit text that clears its text when a tap ends near its right edge, once a
 * right compound drawable has been set. The width of that drawable sets the size of the tap zone.
 */
package com.brivivan.miao.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.brivivan.miao.emoji.EmojiconEditText;

public class LineEditText extends EmojiconEditText
{

	public LineEditText(Context context)
  {
	  super(context);
  }
	private Drawable clearDrawable;
	private Rect r;
	public LineEditText(Context context, AttributeSet attrs)
  {
	  super(context, attrs);
  }

	public LineEditText(Context context, AttributeSet attrs, int defStyle)
  {
	  super(context, attrs, defStyle);
  }
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		clearDrawable = null;
		r = null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (clearDrawable != null){
			switch (event.getAction()){
			case MotionEvent.ACTION_UP:
				r = clearDrawable.getBounds();
				// 点击右侧清除图标区域时清空内容
				if ((int)event.getX() > getWidth()-r.width()*3){
					setText("");
					// The release is turned into a cancel so the superclass does not also handle
					// it as a normal tap.
					event.setAction(MotionEvent.ACTION_CANCEL);
					return super.onTouchEvent(event);
				}
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
		// A null right drawable keeps the previous one, so the clear zone stays active.
		if (right != null){
			clearDrawable = right;
		}
		super.setCompoundDrawables(left, top, right, bottom);
	}
}
