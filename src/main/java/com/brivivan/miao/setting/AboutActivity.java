/*
 * Shows the app version and a hidden debug panel, and lets the user switch the application's log
 * level between 1 and 0. onCreate routes the back button, logo and debug switch to onClick. It
 * shows the panel at start only when the level is already 1; otherwise the panel appears after
 * enough logo taps.
 */
package com.brivivan.miao.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivivan.miao.MiaoApplication;
import com.brivivan.miao.R;
import com.brivivan.miao.activity.BaseActivity;
import com.brivivan.miao.utils.DeviceUtils;
import com.brivivan.miao.utils.PrefsManager;

public class AboutActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageView backButton;
	private TextView versionText;
	private RelativeLayout debugLayout;
	private TextView logText;
	private ImageView debugEnableButton;
	
	/**
	 * Counts logo taps since this screen was created. It is never reset, so every tap after the
	 * sixth calls showDebugInfo again.
	 */
	private int logoClickCount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		backButton = (ImageView) findViewById(R.id.back);
		versionText = (TextView) findViewById(R.id.version);
		String version = DeviceUtils.getVersionName(this);
		versionText.setText("ver " + version);
		backButton.setOnClickListener(this);
		
		logText = (TextView) findViewById(R.id.log);
		debugEnableButton = (ImageView) findViewById(R.id.debugenable);
		debugEnableButton.setOnClickListener(this);
		debugLayout = (RelativeLayout) findViewById(R.id.debug);
		
		View logoView = (View) findViewById(R.id.logo);
		logoView.setOnClickListener(this);
		
		if( MiaoApplication.getInstance().getLogLevel() == 1){
			debugEnableButton.setBackgroundResource(R.drawable.notifi_on);
			showDebugInfo(true);
		}else{
			debugEnableButton.setBackgroundResource(R.drawable.notifi_off);
			showDebugInfo(false);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.back:
				finish();
				// Passing 0 as the enter animation means only the leaving screen slides out to the
				// right; onBackPressed uses the same pair.
				overridePendingTransition(0,R.anim.push_right_out);
			break;
			case R.id.logo:
				logoClickCount ++;
				// Tapping the logo more than five times reveals the debug info
				if( logoClickCount > 5){
					showDebugInfo(true);
				}
				break;
			case R.id.debugenable:
				// Flips the level: 1 becomes 0 and any other value becomes 1. Only the switch icon
				// follows, and the panel's visibility is left as it is.
				int level = MiaoApplication.getInstance().getLogLevel() == 1 ? 0:1;
				MiaoApplication.getInstance().setLogLevel(level);
				if( level == 1){
					debugEnableButton.setBackgroundResource(R.drawable.notifi_on);
				}else{
					debugEnableButton.setBackgroundResource(R.drawable.notifi_off);
				}
			break;
		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(0,R.anim.push_right_out);
	}
	
	private void showDebugInfo(boolean show) {
		if( show ){
			debugLayout.setVisibility(View.VISIBLE);
			
			// The version code and name lines are appended after the stored log, each ending in a
			// newline.
			String info = PrefsManager.getInstance().getDebugLog();
			info = info + "versionCode: " + DeviceUtils.getVersionCode(this) +"\n";
			info = info + "versionName: " + DeviceUtils.getVersionName(this) +"\n";
			logText.setText(info);
		}else{
			debugLayout.setVisibility(View.GONE);
		}
	}
	
}
