package com.brivivan.miao.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.RelativeLayout;

import com.brivivan.miao.bean.http.receiver.SetUserBaseInfoResponse;

public class GuideDetailFragment$ReceiveBroadCast extends BroadcastReceiver {
    final GuideDetailFragment fragment;

	public GuideDetailFragment$ReceiveBroadCast(GuideDetailFragment guideDetailFragment) {
		super();
		fragment = guideDetailFragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.tags.hottag".equals(intent.getAction())){
			fragment.tags = (SetUserBaseInfoResponse.Tags) intent.getSerializableExtra("tags");
			fragment.addTagViews();
		}else if("com.tab.myHeight".equals(intent.getAction())){//设置高度
			int myHeight = intent.getIntExtra("myHeught", 0);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)fragment.tagContainer.getLayoutParams();
            params.height = myHeight;
            fragment.tagContainer.setLayoutParams(params);
        }
	}
}
