/*
 * Lets the user type one free-text value and returns it to the caller as the "data" extra with
 * RESULT_OK. The "is_address" extra switches between two modes. In tag mode it is a short single
 * entry. In address mode it is a multi-line entry that is pre-filled from the intent and capped at
 * 50 characters. A text watcher keeps a remaining-character label in step with the text.
 */
package com.brivivan.miao.ui.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.base.BaseActivity;
import com.brivivan.miao.utils.InputMethodUtils;

/**
 * description: 添加新标签
 */
public class AddTagActivity extends BaseActivity {

	private EditText etEdit;
	/**
	 * False unless the launching intent sets "is_address"; it is read once in initView.
	 */
	private boolean isAddress = false;
	/**
	 * Base for the remaining-count label; it is raised to 50 in address mode, which also installs
	 * the matching length filter.
	 */
	private int maxCount = 18;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo_add_tag);
		initView();
	}

	private void initView() {
		Intent in = getIntent();
		if (in != null) {
			isAddress = in.getBooleanExtra("is_address", false);
		}

		getView(R.id.back).setOnClickListener(this);
		TextView tvTitle = (TextView) getView(R.id.title);
		tvTitle.setVisibility(View.VISIBLE);
		if (isAddress) {
			tvTitle.setText(R.string.userinfo_add_address_title);
		} else {
			tvTitle.setText(R.string.userinfo_edit_add_tag);
		}
		Button mBtnDone = (Button) getView(R.id.right);
		mBtnDone.setOnClickListener(this);
		mBtnDone.setText(R.string.ok);

		final TextView tvCount = (TextView) getView(R.id.tv_count);
		etEdit = (EditText) getView(R.id.add_tag_edt);

		// Only address mode pre-fills the text and sets the initial count, e.g. a prefilled "abc"
		// gives 50 - 3 = 47.
		if (isAddress) {
			getView(R.id.tv_flag).setVisibility(View.GONE);
			String data = in.getStringExtra("data");
			maxCount = 50;

			etEdit.setHint(R.string.userinfo_add_address_hint);
			etEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxCount) });
			etEdit.setMinLines(3);
			etEdit.setGravity(Gravity.TOP | Gravity.LEFT);
			etEdit.setText(data);
			int textLength = !TextUtils.isEmpty(data) ? data.length() : 0;
			tvCount.setText(String.valueOf(maxCount - textLength));
		}
		etEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, so the label always shows maxCount minus the current
				// length.
				tvCount.setText(String.valueOf(maxCount - s.length()));
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			InputMethodUtils.hideSoftInputMethod(this, etEdit);
			finish();
			break;
		case R.id.right:
			InputMethodUtils.hideSoftInputMethod(this, etEdit);
			// Reuses the launching intent as the result, so its original extras go back together
			// with the typed text, which the callers here read from "data" in onActivityResult.
			Intent in = getIntent();
			in.putExtra("data", etEdit.getText().toString());
			setResult(Activity.RESULT_OK, in);
			finish();
			break;
		default:
			break;
		}
	}
}
