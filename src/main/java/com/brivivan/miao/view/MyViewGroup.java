/*
 * Lays its children out left to right in wrapping rows, then broadcasts the bottom edge of the
 * last child. onMeasure lets each child choose its own size, and onLayout places the children
 * using those sizes.
 */
package com.brivivan.miao.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.brivivan.miao.utils.ViewUtils;

public class MyViewGroup extends ViewGroup {
    /**
     * These fields remember the last broadcast, so a repeated layout with the same result sends
     * nothing.
     */
    private boolean laidOut = false;
    private int lastChildCount = 0;
    private int lastHeight = 0;
    private Context context;

    public MyViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public MyViewGroup(Context context) {
        super(context);
        this.context = context;
    }

    public MyViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.d("MyViewGroup", "widthMeasureSpec = " + widthMeasureSpec + " heightMeasureSpec" + heightMeasureSpec);
        // A zero spec means UNSPECIFIED mode, so each child takes the size it wants. The group
        // itself gets its size from the parent's specs, not from its children.
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            childAt.measure(0, 0);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Log.d("MyViewGroup", "changed = " + changed + " left = " + l
                + " top = " + t + " right = " + r + " botom = " + b);
        int childCount = getChildCount();//获取子view的总数
        int leftMargin = 15;
        int topMargin = 0;
        int row = 0;
        leftMargin = ViewUtils.dpToPx(context, 15);
        // leftMargin holds the right edge of the current child and topMargin the bottom of its
        // row. For example, at one pixel per dp, a width of 200 and children of 80x30: child one
        // goes to 17,2–97,32 and child two to 109,2–189,32. Child three would end at 281, so it
        // wraps to 17,44–97,74.
        for (int i = 0; i < childCount; i++) {
            int topMarginPx = ViewUtils.dpToPx(context, 10);
            if (i == 0) {
                topMarginPx = 0;
            }
            View childAt = getChildAt(i);
            //获取每个child的宽和高
            int cHeight = childAt.getMeasuredHeight();
            int cWidth = childAt.getMeasuredWidth();
            leftMargin += topMarginPx + cWidth + 2;
            // Rows are placed using the current child's height, so they line up only when all
            // children are the same height.
            topMargin = (cHeight + 2) * row + 2 + cHeight + ViewUtils.dpToPx(context, 10) * row;
            if (leftMargin > r - l) {
                //超出宽度时换行
                leftMargin = ViewUtils.dpToPx(context, 15) + cWidth + 2;
                row++;
                topMargin = (cHeight + 2) * row + 2 + cHeight + ViewUtils.dpToPx(context, 10) * row;
            }
            childAt.layout(leftMargin - cWidth, topMargin - cHeight, leftMargin, topMargin);
        }

        // The broadcast fires on the first layout or after the child count or the height changes.
        // The height sent is the last child's bottom, or 0 with no children. The "myHeught" extra
        // key and the action must match the receivers.
        if (!laidOut || lastChildCount != childCount || lastHeight != topMargin) {
            //首次布局、子view数量或高度变化时广播高度
            lastChildCount = childCount;
            lastHeight = topMargin;
            laidOut = true;
            Intent intent = new Intent();
            intent.putExtra("myHeught", topMargin);
            intent.setAction("com.tab.myHeight");
            context.sendBroadcast(intent);
        }

    }
}
