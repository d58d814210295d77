/*
 * Receives broadcasts and applies the int extra "myHeught" as the height of the activity's tag
 * view. PersonCenterActivity registers it for the action "com.person.myHeight".
 */
package com.brivivan.miao.editactivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;

public class PersonCenterActivity$ReceiveBroadCast extends BroadcastReceiver {  // 接收广播，更新标签视图的高度
	final PersonCenterActivity activity;

	public PersonCenterActivity$ReceiveBroadCast(PersonCenterActivity activity) {
		this.activity = activity;
	}
		
	@Override
	public void onReceive(Context context, Intent intent) {
		// A broadcast without the extra gives 0, which collapses the tag view.
		int myHeight = intent.getIntExtra("myHeught", 0);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) activity.tagView.getLayoutParams();
		params.height = myHeight;
		activity.tagView.setLayoutParams(params);
	}  
}
