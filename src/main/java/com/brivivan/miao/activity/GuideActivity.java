package com.brivivan.miao.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.brivivan.miao.R;

public class GuideActivity extends BaseActivity {
	private ImageView yesButton;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		yesButton = (ImageView) findViewById(R.id.iv_yes);
		yesButton.setOnClickListener(new GuideYesListener(this));
	}

	/**
	 * An empty override, so the back key does not leave the guide.
	 */
	@Override
	public void onBackPressed() {

	}
}
