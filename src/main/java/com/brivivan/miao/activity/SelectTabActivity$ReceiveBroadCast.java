package com.brivivan.miao.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RelativeLayout;

/**
 * Applies the "myHeught" int extra as the tag container's height. A broadcast without it sets the
 * height to 0.
 */
public class SelectTabActivity$ReceiveBroadCast extends BroadcastReceiver {
	final SelectTabActivity activity;

	public SelectTabActivity$ReceiveBroadCast(SelectTabActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("ReceiveBroadCast",
                "-----------------------------------------------");
		int height = intent.getIntExtra("myHeught", 0);
		// The cast requires tabContainer's parent to be a RelativeLayout.
		android.widget.RelativeLayout.LayoutParams layoutparams = (android.widget.RelativeLayout.LayoutParams) activity.tabContainer
				.getLayoutParams();
		layoutparams.height = height;
		activity.tabContainer.setLayoutParams(layoutparams);
	}
}
