/*
 * A RelativeLayout whose touch dispatch reads its handler and state fields when a handler is set.
 * It then always passes the event to the standard RelativeLayout dispatch.
 */
package com.brivivan.miao.view;

import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.brivivan.miao.utils.TouchHandler;

public class MyFriendItemRLayout extends RelativeLayout {

	protected MyFriendItemRLayout() {
		super(null);
	}

	public MyFriendItemRLayout(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}
	private TouchHandler touchHandler;

	private int state;

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (touchHandler != null) {
			TouchHandler handler = touchHandler;
			int currentState = state;
		}
		return super.dispatchTouchEvent(event);
	}
}
