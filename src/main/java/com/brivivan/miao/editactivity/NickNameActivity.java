/*
 * Edits one single-line profile field, chosen by the integer "TYPE" extra, and returns it to the
 * caller. The type picks the title and hint in onCreate. On leaving, it also picks the extra key
 * for the text: 1 is "nickname", 21 "iwant", 23 "school" and 24 "offenplace". The back button
 * always returns the text, but the system back key will not leave while a type 1 nickname is
 * empty.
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
import com.brivivan.miao.utils.ViewUtils;
import com.brivivan.miao.view.LineEditText;

public class NickNameActivity extends BaseActivity implements View.OnClickListener {
	private ImageView backButton;
	private String initialText;
	private LineEditText nameEdit;
	/**
	 * This is -1 when the extra is missing. Any value other than 1, 21, 23 or 24 keeps the
	 * layout's title and hint, and leaving returns an intent with no extra.
	 */
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nickname);
		initialText = getIntent().getStringExtra("tag");
		type = getIntent().getIntExtra("TYPE", -1);
		backButton = (ImageView) findViewById(R.id.back);
		((TextView) findViewById(R.id.title)).setTextColor(Color.parseColor("#666666"));
		// Only the four known types make the hint line visible; for other types it keeps the
		// visibility set in the layout.
		if(type == 1) {
			((TextView)findViewById(R.id.title)).setText("昵称");
			((TextView)findViewById(R.id.nicknameDescription)).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.nicknameDescription)).setText("填写你的昵称");
		} else if(type == 21) {
			((TextView)findViewById(R.id.title)).setText("我想");
			((TextView)findViewById(R.id.nicknameDescription)).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.nicknameDescription)).setText("你可以简述你的交友目的");
		}  else if(type == 23) {
			((TextView)findViewById(R.id.title)).setText("学校");
			((TextView)findViewById(R.id.nicknameDescription)).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.nicknameDescription)).setText("填写你的学校");
		}  else if(type == 24) {
			((TextView)findViewById(R.id.title)).setText("常出没地");
			((TextView)findViewById(R.id.nicknameDescription)).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.nicknameDescription)).setText("可以填写经常去的城市、地点");
		}
		findViewById(R.id.next).setVisibility(View.INVISIBLE);
		findViewById(R.id.chat_title).setBackgroundColor(Color.parseColor("#fafafa"));
		nameEdit = (LineEditText) findViewById(R.id.nickname);
		// The length of the handed-in text is read to put the cursor at its end, so the "tag"
		// extra has to be present.
		nameEdit.setText(initialText);
		nameEdit.setSelection(initialText.length());

		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// This path has no empty-nickname check, so type 1 can return an empty string here.
		case R.id.back:
			ViewUtils.hideKeyboard(this, backButton);
			String newName = nameEdit.getText().toString();
			Intent intent = new Intent();
			if (type == 1) {
				intent.putExtra("nickname", newName);
			} else if(type == 21) {
				intent.putExtra("iwant", newName);
			} else if(type == 23) {
				intent.putExtra("school", newName);
			} else if(type == 24) {
				intent.putExtra("offenplace", newName);
			}
			NickNameActivity.this.setResult(RESULT_OK, intent);
			NickNameActivity.this.finish();
			overridePendingTransition( 0, R.anim.push_right_out);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		String newName = nameEdit.getText().toString();
		
		// For type 1, an empty name shows a toast and the screen stays open. All other types may
		// be returned empty.
		if (type == 1
				&& (newName == null || "".equals(newName))) {
			getApplicationContext();
			ViewUtils.showToast("请输入昵称");
		} else {
			Intent intent = new Intent();
			if (type == 1) {
				intent.putExtra("nickname", newName);
			} else if(type == 21) {
				intent.putExtra("iwant", newName);
			} else if(type == 23) {
				intent.putExtra("school", newName);
			} else if(type == 24) {
				intent.putExtra("offenplace", newName);
			}
			NickNameActivity.this.setResult(RESULT_OK, intent);
			NickNameActivity.this.finish();
			overridePendingTransition( 0, R.anim.push_right_out);
		}
	}
}
