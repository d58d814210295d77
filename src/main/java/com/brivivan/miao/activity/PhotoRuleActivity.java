/*
 * Shows a web page whose URL and title arrive as intent extras, with the prev and next header
 * controls hidden. The page loads once in onCreate with JavaScript on, and the back arrow closes
 * the screen with a push_right_out exit.
 */
package com.brivivan.miao.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivan.miao.R;

public class PhotoRuleActivity extends BaseActivity {

	private WebView webView;
	
	private String url, title;
	
	private TextView titleText, nextText, prevText;
	private ImageView nextImage, backButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_rule);
		
		url = getIntent().getStringExtra("url");
		// Missing extras become empty strings, so loadUrl and setText never get null.
		url = url == null ? "" : url;
		title = getIntent().getStringExtra("title");
		title = title == null ? "" : title;
		
		backButton = (ImageView) findViewById(R.id.back);
		prevText = (TextView) findViewById(R.id.prev);
		titleText = (TextView) findViewById(R.id.title);
		nextImage = (ImageView) findViewById(R.id.nextimg);
		nextText = (TextView) findViewById(R.id.next);
		
		prevText.setVisibility(View.GONE);
		nextImage.setVisibility(View.GONE);
		nextText.setVisibility(View.GONE);
		
		titleText.setText(title);
							
		webView = (WebView) findViewById(R.id.wv_photo_rule);
		// JavaScript is enabled for the loaded page, and images load without a separate request.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.loadUrl(url);
		
		backButton.setOnClickListener(new BackClickListener(this));
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Finishes the activity and replaces the exit animation with push_right_out.
	 */
	static class BackClickListener implements View.OnClickListener {
		private final PhotoRuleActivity activity;

		BackClickListener(PhotoRuleActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
			activity.overridePendingTransition(0, R.anim.push_right_out);
		}
	}
}
