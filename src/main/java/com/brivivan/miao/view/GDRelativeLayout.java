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

  private int lastVisibleHeight = 0;

  /**
   * How the soft keyboard changed since the last call: 1 opened, -1 closed, 0 no change (the
   * visible part of the window shrank or grew by more than a quarter of the screen).
   */
  public final int getKeyboardStatus() {
    android.graphics.Rect r = new android.graphics.Rect();
    getWindowVisibleDisplayFrame(r);
    int visible = r.height();
    int screen = getRootView().getHeight();
    int last = lastVisibleHeight;
    lastVisibleHeight = visible;
    if (last == 0 || screen == 0 || Math.abs(visible - last) <= screen / 4) {
      return 0;
    }
    return visible < last ? 1 : -1;
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    if (sizeListener != null) {
        sizeListener.onKeyboardChanged(h, oldh);
    }
  }
}
