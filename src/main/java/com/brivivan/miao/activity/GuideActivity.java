/*
 * Shows a guide screen that only its yes button can close, which finishes it with a fade-out
 * transition.
 */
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
	 * Left empty, so the back key does not close the guide.
	 */
	@Override
	public void onBackPressed() {

	}


	/** The guide is understood: back to the cards. */
	static class GuideYesListener implements android.view.View.OnClickListener {
		private final GuideActivity activity;

		GuideYesListener(GuideActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(android.view.View v) {
			activity.finish();
			// The screen below has no enter animation, while this one fades out.
			activity.overridePendingTransition(0, R.anim.alpah_out);
		}
	}
}
