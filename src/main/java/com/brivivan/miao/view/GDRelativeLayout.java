package com.brivivan.miao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class GDRelativeLayout extends RelativeLayout {
  private SizeChangeListener sizeListener;

  public GDRelativeLayout(Context context) {
    super(context);
  }

  public GDRelativeLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
 
  /**
   * 设置尺寸修改监听
   * @param sizeChangeListener
   */
  public final void setSizeListener(SizeChangeListener sizeChangeListener) {
    sizeListener = sizeChangeListener;
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    if (sizeListener != null) {
        sizeListener.onHeightChanged(h, oldh);
    }
  }
}
