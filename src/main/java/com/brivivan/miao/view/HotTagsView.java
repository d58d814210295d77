/*
 * Flows its children into wrapped rows and broadcasts their height once. onMeasure measures each
 * child at its own unconstrained size. onLayout places the children with a 15 dp starting inset
 * and 10 dp gaps between items and between rows. On the first layout that has at least one child,
 * it sends action "com.tab.hotHeight" with the last row's bottom in "myHeught".
 */
package com.brivivan.miao.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.brivivan.miao.utils.ViewUtils;

public class HotTagsView extends ViewGroup {
	private Context context;

	public HotTagsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public HotTagsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public HotTagsView(Context context) {
		super(context);
		this.context = context;
	}

	private boolean broadcastSent = false;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Log.d("MyViewGroup", "widthMeasureSpec = " + widthMeasureSpec
				+ " heightMeasureSpec" + heightMeasureSpec);
		// 先对每个子view进行测量
		for (int i = 0; i < getChildCount(); i++) {
			View childView = getChildAt(i);
			// 对每个view进行测量
			// 按照指定的标准进行测量
			childView.measure(0, 0);
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Log.d("MyViewGroup", "changed = " + changed + " left = " + l + " top = "
				+ t + " right = " + r + " botom = " + b);
		int childCount = getChildCount();
		int padding = ViewUtils.dpToPx(context, 15);
		int row = 0;
		// 用来分别存储子View右下角距离父View左上角的位置信息
		int currentw = padding;
		int maxyidx = 0;

		for (int i = 0; i < childCount; i++) {
			int marginW = ViewUtils.dpToPx(context, 10);
			if (i == 0) {
				marginW = 0;
			}
			View childView = getChildAt(i);
			int measuredWidth = childView.getMeasuredWidth();
			int measuredHeight = childView.getMeasuredHeight();
			// currentw is the child's right edge and maxyidx its bottom. Example at density 2 with
			// 100×40 children in a group 200 px wide: the first child sits at (32,2,132,42). The
			// second reaches 254, wraps to row 1 and lands at (32,64,132,104).
			currentw += marginW + measuredWidth + 2;
			maxyidx = (measuredHeight + 2) * row + 2 + measuredHeight + ViewUtils.dpToPx(context, 10) * row;
			// 说明已经超过一行了
			if (currentw > (r - l)) {
				// A wrapped child starts again at the 15 dp inset, without the gap between items.
				currentw = ViewUtils.dpToPx(context, 15) + measuredWidth + 2;
				row++;
				maxyidx = (measuredHeight + 2) * row + 2 + measuredHeight + ViewUtils.dpToPx(context, 10) * row;
			}
			childView.layout(currentw - measuredWidth, maxyidx - measuredHeight, currentw, maxyidx);
		}

		// broadcastSent is never reset, so later layouts, even with added children, send no new
		// height.
		if (!broadcastSent && childCount > 0) {
			broadcastSent = true;
			Intent mTabHeightIntent = new Intent();
			mTabHeightIntent.putExtra("myHeught", maxyidx);
			mTabHeightIntent.setAction("com.tab.hotHeight");
			context.sendBroadcast(mTabHeightIntent);
		}
	}
}
