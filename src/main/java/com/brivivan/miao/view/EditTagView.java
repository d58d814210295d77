/*
 * Lays its children out left to right, wrapping them into rows, and broadcasts the resulting
 * height. onMeasure measures each child at its own wanted size and leaves this group's size to the
 * default. onLayout places the children, then sends action "com.edit.myHeight" with the last row's
 * bottom in "myHeught". It sends on the first layout and whenever that height or the child count
 * changes.
 */
package com.brivivan.miao.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.brivivan.miao.utils.ViewUtils;

public class EditTagView extends ViewGroup {

	private Context context;
	public EditTagView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public EditTagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public EditTagView(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Values from the last broadcast, compared in onLayout so that an unchanged layout does not
	 * send again.
	 */
	private boolean broadcastSent = false;
	private int lastChildCount = 0;
	private int lastHeight = 0;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Log.d("MyViewGroup", "widthMeasureSpec = " + widthMeasureSpec + " heightMeasureSpec" + heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			View childView = getChildAt(i);
			// A spec of 0 is UNSPECIFIED, so each child takes the size it wants with no limit.
			childView.measure(0, 0);
		}
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Log.d("MyViewGroup", "changed = " + changed + " left = " + l + " top = " + t + " right = " + r + " botom = " + b);
		int childCount = getChildCount();
		
		int space = ViewUtils.dpToPx(context, 15);		// 布局间隔
		int padding = space;
		int x = padding;
		int y = 0;
		int childNum = 0;
		
		for (int i = 0; i < childCount; i++) {
			int margin = ViewUtils.dpToPx(context, 5);	// 按钮间距
			if (i == 0) {
              margin = 0;
			}
			
			View childView = getChildAt(i);
			int width = childView.getMeasuredWidth();
			int height = childView.getMeasuredHeight();
			
			// x is the child's right edge and y its bottom. Rows are spaced by the height plus 2
			// px plus 5 dp, using the current child's height.
			x = x + width + margin + 2;
			y = (height + 2) * childNum + 2 + height + ViewUtils.dpToPx(context, 5) * childNum;

			// Example at density 2 with 100×40 children in a group 200 px wide: the first child
			// lands at (32,2,132,42), and the second wraps to row 1 at (32,54,132,94).
			if (x > r - l) {
				x = width + 2 + space; 
				childNum++;
				y = (height + 2) * childNum + 2 + height + ViewUtils.dpToPx(context, 5) * childNum;
			}

			childView.layout(x - width, y - height, x, y);
		}

		if (!broadcastSent || lastChildCount != childCount || lastHeight != y) {
			lastChildCount = childCount;
			lastHeight = y;
			broadcastSent = true;
			Intent mTabHeightIntent = new Intent();
			mTabHeightIntent.putExtra("myHeught", y);
			mTabHeightIntent.setAction("com.edit.myHeight");
			context.sendBroadcast(mTabHeightIntent);
		}
	}
}
