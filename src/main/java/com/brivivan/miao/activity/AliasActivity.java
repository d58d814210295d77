/*
 * Lets the user set or change the alias of one friend whose uid arrives as the EXTRA_UID extra.
 * onCreate reads the stored Friend and its user information from AppPreferences to show the
 * nickname and prefill the alias. The save button checks the text and posts it to the server. Only
 * when the server reports success does AliasResponseHandler write the alias into the stored Friend
 * and close the screen. Every way out hides the keyboard and slides the screen out to the bottom.
 */
package com.brivivan.miao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.bean.common.Friend;
import com.brivivan.miao.bean.http.receiver.HttpBaseResponse;
import com.brivivan.miao.db.AppPreferences;
import com.brivivan.miao.emoji.EmojiconEditText;
import com.brivivan.miao.emoji.EmojiconTextView;
import com.brivivan.miao.net.http.HttpClient;
import com.brivivan.miao.utils.ApiUrls;
import com.brivivan.miao.utils.ViewUtils;
import com.loopj.android.http.RequestParams;

public class AliasActivity extends BaseActivity implements View.OnClickListener {
	private TextView	titleView;
	private TextView	nextView;
	private ImageView	backView;
	private TextView	prevView;
	String				uid;

	EmojiconEditText	aliasEdit;
	private EmojiconTextView	nicknameView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alias);
		
		aliasEdit=(EmojiconEditText) AliasActivity.this.findViewById(R.id.alias);
		nicknameView=(EmojiconTextView)findViewById(R.id.nickname);
		titleView = (TextView) AliasActivity.this.findViewById(R.id.title);
		titleView.setText("备注名");
		nextView = (TextView) AliasActivity.this.findViewById(R.id.next);
		nextView.setText("保存");
		nextView.setOnClickListener(this);
		backView = (ImageView) AliasActivity.this.findViewById(R.id.back);
		backView.setOnClickListener(this);
		// The back arrow is hidden, so the cancel text on the left is the visible way out; both
		// ids share one onClick case.
		backView.setVisibility(View.GONE);

		prevView = (TextView) AliasActivity.this.findViewById(R.id.prev);
		prevView.setText("取消");
		prevView.setVisibility(View.VISIBLE);
		prevView.setOnClickListener(this);

		uid = getIntent().getStringExtra("EXTRA_UID");
		// Every later use of the Friend checks it for null, so a uid with no stored Friend leaves
		// both the nickname and the alias field empty.
		Friend f = AppPreferences.getInstance().getFriend(uid);
		if (f != null) {
			f.setUinfo(AppPreferences.getInstance().getUserInformation(uid));
		}

		if (f != null && f.getUinfo() != null) {
			nicknameView.setText(f.getUinfo().getNickname());
		}
		if (f != null) {
			if (f.getAlias() != null) {
				aliasEdit.setText(f.getAlias());
				// Puts the cursor after the prefilled alias so typing appends to it.
				aliasEdit.setSelection(aliasEdit.getText().length());
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
		case R.id.prev:
			ViewUtils.setKeyboardVisible(false, AliasActivity.this, aliasEdit);
			finish();
			overridePendingTransition(0, R.anim.slide_out_to_bottom);
			break;
		case R.id.next:
			Friend f = AppPreferences.getInstance().getFriend(uid);
			String alias = aliasEdit.getText().toString();
			// Worked case: with no stored alias, three spaces trim to empty and show the toast.
			// With a stored alias, the same three spaces are sent as they are, since saveAlias
			// does not trim.
			if (f == null || f.getAlias() == null || "".equals(f.getAlias())) {
				// a new alias must not be blank; an existing one may be cleared
				if (alias == null || "".equals(alias.trim())) {
					ViewUtils.showToast("请输入备注名");
					return;
				}
			} else {
				if (alias == null || "".equals(alias)) {
				}
			}
			saveAlias();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, R.anim.slide_out_to_bottom);
	}

	private void saveAlias() {
		showLoading(true, "请稍后...");
		RequestParams params = new RequestParams();
		params.put("fuid", uid);
		// The untrimmed text is sent, and onSuccess reads the field again for the local copy
		// rather than reusing these params.
		params.put("alias", aliasEdit.getText().toString());
		HttpClient.request(this, ApiUrls.ALIAS_URL, params, new AliasResponseHandler(this, HttpBaseResponse.class));
	}


	/** The alias is saved on the server: it is stored with the friend and the screen closes. */
	static class AliasResponseHandler extends com.brivivan.miao.net.http.JSONHttpResponseHandler {
		private final AliasActivity activity;

		AliasResponseHandler(AliasActivity activity, Class cls) {
			super(cls);
			this.activity = activity;
		}

		@Override
		public void onSuccess(HttpBaseResponse response) {
			activity.showLoading(false, null);
			// The Friend is loaded afresh; if none is stored, no local copy is written even though
			// the server call succeeded.
			Friend f = AppPreferences.getInstance().getFriend(activity.uid);
			if (f != null) {
				f.setAlias(activity.aliasEdit.getText().toString());
				AppPreferences.getInstance().saveFriend(f);
			}
			ViewUtils.setKeyboardVisible(false, activity, activity.aliasEdit);
			activity.finish();
			activity.overridePendingTransition(0, R.anim.slide_out_to_bottom);
		}

		@Override
		public void onFailure(String errorMsg) {
			// On failure only the dialog closes: the screen stays open with the typed text for a
			// retry, and the stored Friend is untouched.
			activity.showLoading(false, null);
		}
	}
}
