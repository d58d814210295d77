/*
 * Confirmation screen shown after a report is accepted. The back arrow is hidden, so "完成" is the
 * only on-screen way out, and it finishes with the slide_out_to_bottom exit.
 */
package com.brivivan.miao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brivivan.miao.R;

public class ReportSuccessActivity extends BaseActivity {

	private TextView nextText;
	private TextView titleText;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_success);
		
		// The back arrow is hidden so that "完成" is the only on-screen way to close this screen.
		findViewById(R.id.back).setVisibility(View.GONE);

		nextText = (TextView) findViewById(R.id.next);
		titleText = (TextView) findViewById(R.id.title);

		titleText.setText("举报");
		nextText.setText("完成");

		nextText.setOnClickListener(new FinishClickListener(this));
	}


	/**
	 * Finishes this screen with slide_out_to_bottom, the same exit the report form uses.
	 */
	static class FinishClickListener implements android.view.View.OnClickListener {
		private final ReportSuccessActivity activity;

		FinishClickListener(ReportSuccessActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(android.view.View v) {
			activity.finish();
			activity.overridePendingTransition(0, R.anim.slide_out_to_bottom);
		}
	}
}
