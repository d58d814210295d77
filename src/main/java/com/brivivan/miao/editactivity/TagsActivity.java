/*
 * Lets the user pick profile tags, typed in or chosen from a server list of hot tags, within a
 * minimum and maximum count. selfTags holds the chosen texts and is mirrored by chips in
 * selfTagList. hotTagView holds one toggle view per hot tag, whose Boolean view tag says whether
 * it is chosen. The hot tag data comes from the "hotTag" extra or, failing that, a POST to the
 * hot-tags URL, and the title shows the count against the maximum. A broadcast receiver sizes the
 * two tag areas from heights sent to it. Leaving returns "selftag" and "hotTag", but only once the
 * minimum is met.
 */
package com.brivivan.miao.editactivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivivan.miao.R;
import com.brivivan.miao.activity.BaseActivity;
import com.brivivan.miao.bean.http.receiver.HotTagsResponse;
import com.brivivan.miao.bean.http.receiver.SetUserBaseInfoResponse;import com.brivivan.miao.bean.http.receiver.SetUserBaseInfoResponse;
import com.brivivan.miao.emoji.EmojiconEditText;
import com.brivivan.miao.emoji.EmojiconTextView;
import com.brivivan.miao.net.http.HttpClient;
import com.brivivan.miao.utils.ApiUrls;
import com.brivivan.miao.utils.CommentWatcher;
import com.brivivan.miao.utils.ViewUtils;
import com.brivivan.miao.view.HotTagsView;
import com.brivivan.miao.view.SelfTagView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;

public class TagsActivity extends BaseActivity implements View.OnClickListener {
	private ImageView backButton;
	private TextView nextButton;
	SelfTagView selfTagList;
	HotTagsView hotTagView;
	ImageView addButton;
	TextView titleView;
	EmojiconEditText tagEdit;
	/**
	 * Never null after onCreate. Order is the order tags were added, and both add paths check
	 * contains first, so they never add a text twice.
	 */
	ArrayList<String> selfTags;
	/**
	 * Holds the minimum, the maximum and the hot list. It stays null until the extra or the server
	 * supplies it, and while it is null no minimum is enforced on leaving.
	 */
	protected SetUserBaseInfoResponse.Tags hotTags;
	private CommentWatcher textWatcher = new TagsTextWatcher(this);
	private ReceiveBroadCast broadCast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tags);
		selfTags = getIntent().getStringArrayListExtra("tag");
		hotTags = (SetUserBaseInfoResponse.Tags) getIntent().getSerializableExtra("hotTag");
		// The indicator stays up until the hot data is found in the extra, the server answers, or
		// a hotHeight broadcast arrives.
		showLoading(true, "请稍后...");
		broadCast = new ReceiveBroadCast();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.tab.myHeight");
		intentFilter.addAction("com.tab.hotHeight");
		// Registered here and unregistered in onDestroy; keep the two paired if either moves.
		this.registerReceiver(broadCast, intentFilter);

		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		nextButton = (TextView) findViewById(R.id.next);
		nextButton.setVisibility(View.GONE);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setTextSize(17);
		titleView.setTextColor(Color.parseColor("#666666"));
		addButton = (ImageView) findViewById(R.id.selfTagAdd);
		addButton.setOnClickListener(this);
		tagEdit = (EmojiconEditText) findViewById(R.id.tagText);
		tagEdit.setOnClickListener(this);
		tagEdit.addTextChangedListener(textWatcher);
		selfTagList = (SelfTagView) findViewById(R.id.myTabListView);
		hotTagView = (HotTagsView) findViewById(R.id.hot_tag_view);
		// A missing or empty list hides the own-tag area and is replaced by an empty list, so
		// later code can add to selfTags without a null check.
		if (selfTags == null || selfTags.size() <= 0) {
			selfTagList.setVisibility(View.GONE);
			selfTags = new ArrayList<String>();
		}
		initTags();
	}

	private void initTags() {
		// The network is used only when no hot list was handed in; the response handler then fills
		// hotTags and calls showHotTags. Otherwise the hot list is drawn at once and the indicator
		// is closed.
		if (hotTags == null || hotTags.getHot() == null) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("from", "1");
			HttpClient.post(this, ApiUrls.HOT_TAGS_URL, new RequestParams(
					params), new HotTagsResponseHandler(this,
					HotTagsResponse.class));
		} else {
			showLoading(false, "请稍后...");
			showHotTags();
		}
		// Chips for the handed-in own tags are built whether or not the hot data has arrived.
		// Matching hot views are marked later, in showHotTags, by comparing against selfTags.
		if (selfTags != null && selfTags.size() > 0) {
			for (int i = 0; i < selfTags.size(); i++) {
				LinearLayout selfTagLayout = new LinearLayout(this);
				EmojiconTextView tagView = new EmojiconTextView(this);
				tagView.setText(selfTags.get(i));
				tagView.setTextColor(Color.parseColor("#ffffff"));
				tagView.setSingleLine(true);
				tagView.setEllipsize(TextUtils.TruncateAt.END);
				tagView.setTag(false);
				tagView.setTextSize(14);
				tagView.setMaxWidth(ViewUtils.dpToPx(this, 175));
				selfTagLayout.addView(tagView);
				ImageView delImage = new ImageView(this);
				delImage.setBackgroundResource(R.drawable.data_biaoqian_delete);
				delImage.setPadding(10, 10, 10, 10);
				selfTagLayout.addView(delImage);
				delImage.setOnClickListener(new SelfTagRemoveListener(this, (byte) 0));
				selfTagLayout.setGravity(Gravity.CENTER_VERTICAL);
				selfTagLayout.setBackgroundResource(R.drawable.biaoqian3_s_bg);
				selfTagList.addView(selfTagLayout);
			}
		} else {
			return;
		}
	}

	/**
	 * Needs hotTags to be set, since it reads the maximum and the hot list. With 2 own tags and a
	 * maximum of 5, the title reads "我的标签(2/5)". Hot tags already in selfTags are drawn chosen
	 * with view tag true, and the rest unchosen with view tag false. Each hot view is 31 dp high
	 * and gets a toggle listener.
	 */
	final void showHotTags() {
		String title = "";
		if (selfTags == null) {
			title = "我的标签(0/" + hotTags.getMax() + ")";
			titleView.setText(title);
		} else {
			title = "我的标签(" + selfTags.size() + "/" + hotTags.getMax() + ")";
			titleView.setText(title);
		}
		// A missing or empty hot list still updates the title but adds no views.
		if (hotTags.getHot() == null || hotTags.getHot().size() <= 0) {
			return;
		}
		// Views are appended without clearing hotTagView, and the code calls this method once per
		// screen: either from initTags or from the response handler.
		for (int i = 0; i < hotTags.getHot().size(); i++) {
			EmojiconTextView textView = new EmojiconTextView(this);
			textView.setText(hotTags.getHot().get(i));
			if (selfTags != null && selfTags.contains(hotTags.getHot().get(i))) {
				textView.setTextColor(Color.parseColor("#ffffff"));
				textView.setBackgroundResource(R.drawable.biaoqian2_bg);
				textView.setTag(true);
			} else {
				textView.setTextColor(Color.parseColor("#3aa2d7"));
				textView.setBackgroundResource(R.drawable.biaoqian_bg);
				textView.setTag(false);
			}
			textView.setSingleLine(true);
			textView.setMaxWidth(ViewUtils.dpToPx(this, 195));
			textView.setEllipsize(TextUtils.TruncateAt.END);
			textView.setOnClickListener(new HotTagClickListener(this, (byte) 0));
			RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, ViewUtils.dpToPx(
							this, 31));
			textView.setGravity(Gravity.CENTER);
			textView.setLayoutParams(textParams);
			hotTagView.addView(textView);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// With a minimum of 3 and 2 tags, a toast is shown and the screen stays open. Without
			// hot data there is no minimum, so the tags go back as they are.
			if(hotTags != null && selfTags.size() < hotTags.getMin()) {
				Toast.makeText(TagsActivity.this, "请至少选择"+hotTags.getMin()+"个标签", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent();
				intent.putStringArrayListExtra("selftag", selfTags);
				if(hotTags != null) {
					intent.putExtra("hotTag", hotTags);
				}
				this.setResult(RESULT_OK, intent);
				ViewUtils.setKeyboardVisible(false, this, tagEdit);
				this.finish();
				overridePendingTransition( 0, R.anim.push_right_out);
			}

			break;
		// Adding a typed tag needs hot data for the maximum. Without hotTags, a network-error
		// toast is shown; with hotTags but no hot list, nothing happens. The text is trimmed,
		// blank text is ignored silently, and a duplicate gets a toast.
		case R.id.selfTagAdd:
			if(hotTags != null) {
				if(hotTags.getHot() != null) {
					if(selfTags.size() < hotTags.getMax()) {
						String tag = tagEdit.getText().toString();
						if(tag != null) {
							tag = tag.trim();
							if(!"".equals(tag)) {
								if(!selfTags.contains(tag)) {
									if(selfTagList.getVisibility() == View.GONE || selfTagList.getVisibility() == View.INVISIBLE) {
										selfTagList.setVisibility(View.VISIBLE);
									}
									LinearLayout selfTagLayout = new LinearLayout(TagsActivity.this);
									EmojiconTextView tagView = new EmojiconTextView(TagsActivity.this);
									tagView.setText(tag);
									tagView.setTextColor(Color.parseColor("#ffffff"));
									tagView.setSingleLine(true);
									tagView.setEllipsize(TextUtils.TruncateAt.END);
									tagView.setTag(false);
									tagView.setMaxWidth(ViewUtils.dpToPx(TagsActivity.this, 175));
									tagView.setTextSize(14);
									selfTagLayout.addView(tagView);
									ImageView delImage = new ImageView(TagsActivity.this);
									delImage.setBackgroundResource(R.drawable.data_biaoqian_delete);
									selfTagLayout.addView(delImage);
									delImage.setOnClickListener(new SelfTagRemoveListener(this, (byte) 0));
									selfTagLayout.setGravity(Gravity.CENTER_VERTICAL);
									selfTagLayout.setBackgroundResource(R.drawable.biaoqian3_s_bg);
									selfTagList.addView(selfTagLayout);
									// A typed tag that equals a hot tag marks that hot view as
									// chosen too, so tapping the hot view later removes the tag
									// again.
									for(int i=0;i<hotTagView.getChildCount();i++) {
										TextView tagText = (TextView)hotTagView.getChildAt(i);
										if(tagText.getText().toString().equals(tag)) {
											tagText.setBackgroundResource(R.drawable.biaoqian2_bg);
											tagText.setTextColor(Color.parseColor("#ffffff"));
											tagText.setTag(true);
											tagText.setPadding(ViewUtils.dpToPx(TagsActivity.this, 12), 0, ViewUtils.dpToPx(TagsActivity.this, 12), 0);
											tagText.setGravity(Gravity.CENTER);
										}
									}
									// The list is updated after the chip is built, so the title
									// that follows counts the new tag. Clearing the editor readies
									// it for the next tag.
									selfTags.add(tag);
									titleView.setText("我的标签("+selfTags.size()+"/"+hotTags.getMax()+")");
									tagEdit.setText("");
								} else {
									Toast.makeText(TagsActivity.this, "你已经添加过这个标签了", Toast.LENGTH_SHORT).show();
								}
							}
						}
					} else {
						Toast.makeText(TagsActivity.this, "至多添加"+hotTags.getMax()+"个最能代表你的标签", Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				Toast.makeText(TagsActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
			}


			break;
		case R.id.tagText:
			tagEdit.requestFocus();
			break;
		}

	}
	@Override
	public void onBackPressed() {
		// Applies the same minimum rule as the back button, but does not hide the keyboard.
		if(hotTags != null && selfTags.size() < hotTags.getMin()) {
			Toast.makeText(TagsActivity.this, "请至少选择"+hotTags.getMin()+"个标签", Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent();
			intent.putStringArrayListExtra("selftag", selfTags);
			if(hotTags != null) {
				intent.putExtra("hotTag", hotTags);
			}
			this.setResult(RESULT_OK, intent);
			this.overridePendingTransition( 0, R.anim.push_right_out);
			TagsActivity.this.finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadCast);
	}

	public class ReceiveBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Both actions carry the height under the same extra key, defaulting to 0 when it is
			// missing.
			int height = intent.getIntExtra("myHeught", 0);
			// myHeight resizes only the own-tag area. hotHeight resizes the hot area and also
			// closes the loading indicator.
			if ("com.tab.myHeight".equals(action)) {
				// The cast requires both tag views to have RelativeLayout layout params.
				RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) selfTagList
						.getLayoutParams();
				params.height = height;
				selfTagList.setLayoutParams(params);
			} else if ("com.tab.hotHeight".equals(action)) {
				showLoading(false, "请稍后...");
				RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) hotTagView
						.getLayoutParams();
				params.height = height;
				hotTagView.setLayoutParams(params);
			}
		}

	}


	/** The add button works only while there is something to add. */
	static class TagsTextWatcher extends CommentWatcher {
		private final TagsActivity activity;

		TagsTextWatcher(TagsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onTextChanged(CharSequence newText, boolean delete) {
			super.onTextChanged(newText, delete);
			// The add button is enabled only while the trimmed text is non-empty; for example, "
			// " disables it.
			activity.addButton.setEnabled(newText.toString().trim().length() > 0);
		}
	}

	/** Builds one own-tag chip (text and delete icon) in the own-tag list. */
	final void addSelfTagChip(String tag) {
		// Builds only the view; callers add the text to selfTags themselves.
		if (selfTagList.getVisibility() != View.VISIBLE) {
			selfTagList.setVisibility(View.VISIBLE);
		}
		LinearLayout selfTagLayout = new LinearLayout(this);
		EmojiconTextView tagView = new EmojiconTextView(this);
		tagView.setText(tag);
		tagView.setTextColor(Color.parseColor("#ffffff"));
		tagView.setSingleLine(true);
		tagView.setEllipsize(TextUtils.TruncateAt.END);
		tagView.setTag(false);
		tagView.setTextSize(14);
		tagView.setMaxWidth(ViewUtils.dpToPx(this, 175));
		// The text view must stay the chip's first child, because both removal paths read
		// getChildAt(0) to get the tag text.
		selfTagLayout.addView(tagView);
		ImageView delImage = new ImageView(this);
		delImage.setBackgroundResource(R.drawable.data_biaoqian_delete);
		delImage.setPadding(10, 10, 10, 10);
		selfTagLayout.addView(delImage);
		delImage.setOnClickListener(new SelfTagRemoveListener(this, (byte) 0));
		selfTagLayout.setGravity(Gravity.CENTER_VERTICAL);
		selfTagLayout.setBackgroundResource(R.drawable.biaoqian3_s_bg);
		selfTagList.addView(selfTagLayout);
	}

	/**
	 * With no hot data the maximum shows as 0; one tag gives "我的标签(1/0)".
	 */
	final void updateTagsTitle() {
		titleView.setText("我的标签(" + selfTags.size() + "/" + (hotTags == null ? 0 : hotTags.getMax()) + ")");
	}

	/** Draws a hot tag chosen or not. */
	static void markHotTag(TextView view, boolean chosen) {
		view.setTextColor(Color.parseColor(chosen ? "#ffffff" : "#3aa2d7"));
		view.setBackgroundResource(chosen ? R.drawable.biaoqian2_bg : R.drawable.biaoqian_bg);
		view.setTag(chosen);
	}

	/** The delete icon of an own tag: the chip goes, and a hot tag of that text is unmarked. */
	static class SelfTagRemoveListener implements View.OnClickListener {
		private final TagsActivity activity;

		SelfTagRemoveListener(TagsActivity activity, byte unused) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The icon's parent is the chip, and the chip's first child holds the text. remove
			// then deletes the first equal entry from selfTags.
			LinearLayout chip = (LinearLayout) v.getParent();
			String tag = ((TextView) chip.getChildAt(0)).getText().toString();
			activity.selfTags.remove(tag);
			activity.selfTagList.removeView(chip);
			for (int i = 0; i < activity.hotTagView.getChildCount(); i++) {
				TextView hot = (TextView) activity.hotTagView.getChildAt(i);
				if (hot.getText().toString().equals(tag)) {
					markHotTag(hot, false);
				}
			}
			// Hiding the empty area matches onCreate, which hides it when the starting list is
			// empty.
			if (activity.selfTags.isEmpty()) {
				activity.selfTagList.setVisibility(View.GONE);
			}
			activity.updateTagsTitle();
		}
	}

	/** A hot tag toggles: chosen it joins the own tags (up to the maximum), unchosen it leaves them. */
	static class HotTagClickListener implements View.OnClickListener {
		private final TagsActivity activity;

		HotTagClickListener(TagsActivity activity, byte unused) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			TextView view = (TextView) v;
			String tag = view.getText().toString();
			// The chosen state is read from the Boolean view tag, which showHotTags, markHotTag or
			// the typed-tag path set.
			if (!(Boolean) view.getTag()) {
				// The maximum only limits choosing; unchoosing is always allowed. With a maximum
				// of 5 and 5 tags, a toast is shown and nothing changes.
				if (activity.selfTags.size() >= activity.hotTags.getMax()) {
					Toast.makeText(activity, "至多添加" + activity.hotTags.getMax() + "个最能代表你的标签", Toast.LENGTH_SHORT).show();
					return;
				}
				markHotTag(view, true);
				// If the text is already an own tag, for example one typed earlier, the view is
				// only marked and no second chip is built.
				if (!activity.selfTags.contains(tag)) {
					activity.addSelfTagChip(tag);
					activity.selfTags.add(tag);
				}
			} else {
				markHotTag(view, false);
				activity.selfTags.remove(tag);
				// Walks backwards so that removing a chip does not shift the children still to be
				// checked. Every chip with this text is removed.
				for (int i = activity.selfTagList.getChildCount() - 1; i >= 0; i--) {
					View chip = activity.selfTagList.getChildAt(i);
					if (chip instanceof LinearLayout
							&& tag.equals(((TextView) ((LinearLayout) chip).getChildAt(0)).getText().toString())) {
						activity.selfTagList.removeView(chip);
					}
				}
				if (activity.selfTags.isEmpty()) {
					activity.selfTagList.setVisibility(View.GONE);
				}
			}
			activity.updateTagsTitle();
		}
	}

	/** Hot tags fetched here when none were handed in. */
	static class HotTagsResponseHandler extends com.brivivan.miao.net.http.JSONHttpResponseHandler {
		private final TagsActivity activity;

		HotTagsResponseHandler(TagsActivity activity, Class cls) {
			super(cls);
			this.activity = activity;
		}

		@Override
		public void onSuccess(com.brivivan.miao.bean.http.receiver.HttpBaseResponse response) {
			// On success without tag data nothing is drawn and hotTags keeps its previous value.
			activity.showLoading(false, null);
			HotTagsResponse hot = (HotTagsResponse) response;
			if (hot.getData() != null && hot.getData().getTag() != null) {
				activity.hotTags = hot.getData().getTag();
				activity.showHotTags();
			}
		}

		@Override
		public void onFailure(String errorMsg) {
			// After a failure hotTags stays null: tags can still be returned without a minimum,
			// but typed tags only get the network-error toast.
			activity.showLoading(false, null);
		}
	}
}
