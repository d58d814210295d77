/*
 * Shows the hot tags from the "tag" extra as tappable chips, lets the user tick between the tags'
 * min and max, and saves them as a JSON array before moving on to MainActivity. Tick state lives
 * both on each chip's view tag as a Boolean and in selectedTags, and onClick updates the two
 * together. A broadcast receiver registered in onCreate and unregistered in onDestroy resizes the
 * chip container to a height sent with the "com.tab.myHeight" action.
 */
package com.brivivan.miao.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brivivan.miao.R;
import com.brivivan.miao.bean.http.receiver.SetUserBaseInfoResponse;
import com.brivivan.miao.emoji.EmojiconTextView;
import com.brivivan.miao.net.http.HttpClient;
import com.brivivan.miao.utils.ApiUrls;
import com.brivivan.miao.utils.ViewUtils;
import com.brivivan.miao.view.MyViewGroup;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectTabActivity extends BaseActivity implements View.OnClickListener{
	private TextView nextButton;
	
	//标签列表
	List<String> selectedTags=new ArrayList<String>();
	
	//ReceiveBroadCast
	MyViewGroup tabContainer;
	private ReceiveBroadCast rbc;
	
	//标签settings
	private SetUserBaseInfoResponse.Tags tags;
	
	//头部布局
	private ImageView backButton;
	private TextView titleView;
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_select_tab);
		
		// 获得tags 数据
		this.tags = (SetUserBaseInfoResponse.Tags)getIntent().getSerializableExtra("tag");
		
		rbc=new SelectTabActivity.ReceiveBroadCast(this);
		IntentFilter filter=new IntentFilter();
		filter.addAction("com.tab.myHeight");//广播过滤器
		registerReceiver(rbc, filter);//注册广播                      
		
		backButton = (ImageView)findViewById(R.id.back);
		backButton.setVisibility(View.GONE);
		
		nextButton = (TextView) findViewById(R.id.next);
		nextButton.setText("保存");
		nextButton.setOnClickListener(this);
		
		
		titleView = (TextView)findViewById(R.id.title);
		titleView.setText("选择你的标签");
		titleView.setTextColor(Color.parseColor("#6c6b69"));
		
		tabContainer=(MyViewGroup)this.findViewById(R.id.myTabListView);
		
		// Each chip is built in code without an id, which onClick relies on to tell chips from the
		// save button. Width is capped at 195dp with a trailing ellipsis and height fixed at 31dp.
		for(int i=0;i<tags.getHot().size();i++){
			EmojiconTextView tab=new EmojiconTextView(this);
			tab.setText(tags.getHot().get(i));
			tab.setTextColor(Color.parseColor("#3aa2d7"));
			tab.setBackgroundResource(R.drawable.biaoqian_bg);
			tab.setMaxWidth(ViewUtils.dpToPx(this, 195));
			tab.setSingleLine(true);
			//tab文字过长省略...
			tab.setEllipsize(TextUtils.TruncateAt.END);
			tab.setTag(false);//是否选中
			tab.setOnClickListener(this);
			RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ViewUtils.dpToPx(this, 31));
			tab.setGravity(Gravity.CENTER);
			tab.setLayoutParams(lp);
			tabContainer.addView(tab);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// Chips have no id, so getId returns View.NO_ID, which is -1.
		if(viewId == -1){
			TextView textView = (TextView)v;
			boolean flag = (Boolean)v.getTag();
			if(!flag){
				//未选中的情况下
				if(selectedTags.size() < tags.getMax()){
					textView.setBackgroundResource(R.drawable.biaoqian2_bg);
					textView.setTextColor(Color.parseColor("#ffffff"));
					v.setTag(true);
					selectedTags.add(textView.getText().toString());
				}else{
					Toast.makeText(this, "最多选择"+tags.getMax()+"个最能代表你的标签", Toast.LENGTH_SHORT).show();
				}
			}else{
				textView.setBackgroundResource(R.drawable.biaoqian_bg);
				textView.setTextColor(Color.parseColor("#3aa2d7"));
				v.setTag(false);
				// Removal is by text, so it drops the first equal entry in selectedTags.
				selectedTags.remove(textView.getText().toString());
			}
		}else if(viewId == R.id.next){
			// Fewer than min ticks blocks saving with a toast; otherwise the list goes out as
			// JSON, e.g. ["a","b"], under the selftags key.
			if(selectedTags.size() < tags.getMin()){
				Toast.makeText(this, "最少选择"+tags.getMin()+"个最能代表你的标签", Toast.LENGTH_SHORT).show();
			}else{
				showLoading(true,"请稍后...");
				
				Gson g = new Gson();
		        String tagStr = g.toJson(selectedTags);
		        HashMap<String,String> data=new HashMap<String,String>();
		        data.put("selftags", tagStr);
		        RequestParams signUpData=new RequestParams(data);
				HttpClient.post(this, ApiUrls.SET_TAGS, signUpData, new SetTagsCallback(this, SetUserBaseInfoResponse.class));
			}
		}
	}

	/** The tags are saved: on to the main screen. */
	static class SetTagsCallback extends com.brivivan.miao.net.http.JSONHttpResponseHandler {
		private final SelectTabActivity activity;

		SetTagsCallback(SelectTabActivity activity, Class cls) {
			super(cls);
			this.activity = activity;
		}

		@Override
		public void onSuccess(com.brivivan.miao.bean.http.receiver.HttpBaseResponse response) {
			// On success the main screen opens and this one closes; on failure only loading is
			// hidden, so the user can save again.
			activity.showLoading(false, null);
			activity.startActivity(new android.content.Intent(activity, MainActivity.class));
			activity.finish();
		}

		@Override
		public void onFailure(String errorMsg) {
			activity.showLoading(false, null);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver in onCreate.
		unregisterReceiver(rbc);
	}

	public static class ReceiveBroadCast extends BroadcastReceiver {
		final SelectTabActivity activity;

		public ReceiveBroadCast(SelectTabActivity activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("ReceiveBroadCast",
	                "-----------------------------------------------");
			// The height arrives under the "myHeught" key; a missing extra gives 0 and collapses
			// the container. The cast requires the container's layout params to be RelativeLayout
			// ones.
			int height = intent.getIntExtra("myHeught", 0);
			android.widget.RelativeLayout.LayoutParams layoutparams = (android.widget.RelativeLayout.LayoutParams) activity.tabContainer
					.getLayoutParams();
			layoutparams.height = height;
			activity.tabContainer.setLayoutParams(layoutparams);
		}
	}
}
