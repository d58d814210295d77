/*
 * Places tag children left to right in wrapping rows, with 5dp between tags and between rows. It
 * broadcasts the bottom of the last tag under its own action. onMeasure lets each child choose its
 * size, and onLayout places the children from those sizes.
 */
package com.brivivan.miao.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.brivivan.miao.utils.ViewUtils;

/**
 * 标签输出类
 */
public class PersonTagView extends ViewGroup
{
  /**
   * These fields hold the last broadcast count and height, so an unchanged layout sends nothing.
   */
  private boolean laidOut = false;
	private int lastChildCount = 0;
	private int lastHeight = 0;
  private Context context;
	public PersonTagView(Context context)
  {
	  super(context);
	  this.context = context;
  }

	public PersonTagView(Context context, AttributeSet attrs)
  {
	  super(context, attrs);
	  this.context = context;
  }
  public PersonTagView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    this.context = context;
  }
  
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
  	Log.d("MyViewGroup", "widthMeasureSpec = " + widthMeasureSpec + " heightMeasureSpec" + heightMeasureSpec);
  	// A zero spec is UNSPECIFIED mode, so each tag takes the size it wants. The group's own size
  	// still comes from the parent's specs.
  	for(int i = 0 ; i < getChildCount();i ++)
     {
         View childAt = getChildAt(i);
  			childAt.measure(0, 0);
     }
  	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }
  
  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b)
  {
    Log.d("MyViewGroup", "changed = " + changed + " left = " + l
        + " top = " + t + " right = " + r + " botom = " + b);
    int childCount = getChildCount();//获取子view的总数
    int leftMargin = 15;
    int topMargin = 0;
    int row = 0;
    leftMargin = ViewUtils.dpToPx(context, 15);
    // For example, at one pixel per dp, a width of 200 and 80x30 tags: the first tag goes to
    // 17,2–97,32 and the second to 104,2–184,32. The third would end at 271, so it wraps to
    // 17,39–97,69.
    for (int i = 0; i < childCount; i++)
    {
      int topMarginPx = ViewUtils.dpToPx(context, 5);
      if(i == 0)
        topMarginPx = 0;
      View childAt = getChildAt(i);
      //获取每个child的宽和高
      int cHeight = childAt.getMeasuredHeight();
      int cWidth = childAt.getMeasuredWidth();
      leftMargin += topMarginPx + cWidth + 2;
      // Rows are placed using the current tag's height, so they line up only when all tags are the
      // same height.
      topMargin = (cHeight + 2) * row + 2 + cHeight + ViewUtils.dpToPx(context, 5) * row;
      if(leftMargin> r-l ){
          //超出宽度时换行
          leftMargin=ViewUtils.dpToPx(context, 15)+ cWidth + 2;
          row++;
          topMargin = (cHeight + 2) * row + 2 + cHeight + ViewUtils.dpToPx(context, 5) * row;
      }
      childAt.layout(leftMargin - cWidth, topMargin - cHeight, leftMargin, topMargin);
    }
    // The broadcast is sent once per child-count or height change. It carries the last tag's bottom under
    // "myHeught" with its own action string.
    if(!laidOut || lastChildCount != childCount || lastHeight != topMargin){
  		//首次布局、子view数量或高度变化时广播高度
  		lastChildCount = childCount;
  		lastHeight = topMargin;
  		laidOut = true;
  		Intent intent = new Intent();
			intent.putExtra("myHeught", topMargin);
  		// This action differs from the one used by MyViewGroup and SelfTagView.
  		intent.setAction("com.person.myHeight");
  		context.sendBroadcast(intent);
  	}
  }
}
