/*
 * Resizes the activity's tag view on a broadcast. onReceive reads an int height extra and writes
 * it into the view's existing layout parameters. The activity registers this receiver in onCreate
 * and unregisters it in onDestroy.
 */
package com.brivivan.miao.editactivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.LinearLayout;

public class EditDataActivity$ReceiveBroadCast extends BroadcastReceiver{

	final EditDataActivity activity;

	public EditDataActivity$ReceiveBroadCast(EditDataActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("ReceiveBroadCast", "-----------------------------------------------");
		// An absent extra gives height 0.
		int height = intent.getIntExtra("myHeught", 0);
		// The cast requires the tag view's parameters to be LinearLayout ones.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) activity.tagView.getLayoutParams();
		params.height = height;
		activity.tagView.setLayoutParams(params);
	}
	
	
	
}
