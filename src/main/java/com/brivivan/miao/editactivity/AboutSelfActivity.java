/*
 * Edits a free-text self introduction of up to 120 characters and hands it back to the caller.
 * onCreate fills the emoji-capable editor from the "tag" extra and shows how many characters
 * remain. A text watcher keeps that count current as the user types. The back button and the
 * system back key both return the current text under "aboutself" with RESULT_OK, so leaving the
 * screen always reports the text.
 */
package com.brivivan.miao.editactivity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.activity.BaseActivity;
import com.brivivan.miao.emoji.EmojiconEditText;
import com.brivivan.miao.utils.ViewUtils;

public class AboutSelfActivity extends BaseActivity implements View.OnClickListener {
	private ImageView backButton;
	private String introText;
	private EmojiconEditText introEdit;
	/**
	 * Shared by onCreate and the watcher, and recomputed as 120 minus the current text length; a
	 * 45-character text gives 75.
	 */
	private static int remainingCount = 0;
	TextView inputNumView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutself);
		introText = getIntent().getStringExtra("tag");
		backButton = (ImageView) findViewById(R.id.back);
		((TextView)findViewById(R.id.title)).setText("关于我");
		findViewById(R.id.next).setVisibility(View.INVISIBLE);
		findViewById(R.id.chat_title).setBackgroundColor(Color.parseColor("#fafafa"));
		((TextView)findViewById(R.id.title)).setTextColor(Color.parseColor("#666666"));
		introEdit = (EmojiconEditText) findViewById(R.id.selfintro);
		inputNumView = (TextView) findViewById(R.id.inputnum);
		// The counter is only written here when non-empty text was handed in. With no text, the
		// counter view keeps what the layout shows until the first edit.
		if(introText != null && !"".equals(introText)) {
			introEdit.setText(introText);
			introEdit.setSelection(introText.length());
			remainingCount = 120-introText.length();
			inputNumView.setText(String.valueOf(remainingCount));
		}
		introEdit.addTextChangedListener(new AboutSelfTextWatcher(this));
		
		
		backButton.setOnClickListener(this);
	}

	/**
	 * Hides the keyboard, then returns the text exactly as typed, which may be an empty string.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			ViewUtils.hideKeyboard(this, backButton);
			String introduction = introEdit.getText().toString();
			Intent intent = new Intent();
			intent.putExtra("aboutself", introduction);
			AboutSelfActivity.this.setResult(RESULT_OK, intent);
			AboutSelfActivity.this.finish();
			overridePendingTransition( 0, R.anim.push_right_out);
			break;
		default:
			break;
		}
	}
	/**
	 * Gives the same result as the back button, but does not hide the keyboard first.
	 */
	@Override
	public void onBackPressed() {
		String introduction = introEdit.getText().toString();
		Intent intent = new Intent();
		intent.putExtra("aboutself", introduction);
		AboutSelfActivity.this.setResult(RESULT_OK, intent);
		AboutSelfActivity.this.finish();
		overridePendingTransition( 0, R.anim.push_right_out);
	}


	/** Counts down what is left of the 120 characters. */
	static class AboutSelfTextWatcher implements android.text.TextWatcher {
		private final AboutSelfActivity activity;

		AboutSelfTextWatcher(AboutSelfActivity activity) {
			this.activity = activity;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(android.text.Editable s) {
			// Runs after every change, including pastes and multi-character deletes, so the count
			// always reflects the whole text rather than the size of the last edit.
			remainingCount = 120 - s.length();
			activity.inputNumView.setText(String.valueOf(remainingCount));
		}
	}
}
