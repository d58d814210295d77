/*
 * Lets the user pick tags for one category, passed in as an EColor "type" extra together with the
 * already chosen "tags". initData builds checkedTags and the displayed list allTags, which starts
 * with the checked tags. initView binds the views, and getData requests the category's tags, whose
 * reply is merged into allTags and drawn by initTagView. Tag taps, and custom tags from
 * AddTagActivity, edit checkedTags, which is returned with the category on confirm. In job mode
 * only one tag may be chosen and a new one replaces the old; otherwise the limit is six.
 */
package com.brivivan.miao.ui.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.base.BaseActivity;
import com.brivivan.miao.entity.TagInfo;
import com.brivivan.miao.net.AppApis;
import com.brivivan.miao.net.Urls;
import com.brivivan.miao.ui.interfaces.EColor;
import com.brivivan.miao.ui.widget.label.Tag;
import com.brivivan.miao.ui.widget.label.TagListView;
import com.brivivan.miao.ui.widget.label.TagView;
import com.brivivan.miao.utils.T;

import java.util.ArrayList;

/**
 * description: 选择标签
 */
public class ChooseTagActivity extends BaseActivity {

	/**
	 * Request code for AddTagActivity, matched again in onActivityResult.
	 */
	private static final int FLAG_TO_ADDTAG_ACTIVITY = 1;

	private EColor tagTxt;
	private TagListView tagList;

	/**
	 * Selection limit, set in initData: 1 in job mode, 6 otherwise.
	 */
	private int MAX_COUNT = 6;
	/**
	 * checkedTags is what gets returned; allTags is everything shown, holding the checked tags at
	 * its front.
	 */
	private ArrayList<String> checkedTags, allTags;// 选中的tag

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo_choose_tag);
		// Order matters: initView and getData both read tagTxt, which initData sets.
		initData();
		initView();
		getData();
	}

	@Override
	protected void onDestroy() {
		if (checkedTags != null) {
			checkedTags.clear();
		}
		if (allTags != null) {
			allTags.clear();
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		switch (requestCode) {
		case FLAG_TO_ADDTAG_ACTIVITY:
			String str = data.getStringExtra("data");
			// Empty text, or a tag that is already checked, is ignored.
			if (!TextUtils.isEmpty(str) && !checkedTags.contains(str)) {
				// Job mode allows one tag, so a custom one replaces any previous choice.
				if (isJob()) {
					checkedTags.clear();
				}
				checkedTags.add(0, str);
				if (allTags.contains(str)) {// 防止出现两个相同的tag
					allTags.remove(str);
				}
				// Puts the tag at the front of both lists, e.g. allTags [a, b] with checked [a]
				// and result "b" gives checked [b, a] and allTags [b, a].
				allTags.add(0, str);
				initTagView(allTags);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		Intent in;
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.right:
			in = getIntent();
			// Returns the category and selection on the launching intent, so the caller also gets
			// back its own extras.
			in.putExtra("type", tagTxt);
			in.putStringArrayListExtra("tags", checkedTags);
			setResult(Activity.RESULT_OK, in);
			finish();
			break;
		case R.id.change_tag_tv:
			T.show("changeList");
			break;
		case R.id.add_tag_tv:
			// Job mode skips this check because a custom job tag replaces the current one instead
			// of adding to it.
			if (!isJob() && checkedTags.size() >= MAX_COUNT) {
				T.show(getString(R.string.userinfo_tag_max_count_hint, MAX_COUNT));
				return;
			}
			Intent inAdd = new Intent(this, AddTagActivity.class);
			startActivityForResult(inAdd, FLAG_TO_ADDTAG_ACTIVITY);
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(String url, Object obj) {
		super.onSuccess(url, obj);
		dismissLoadingDialog();
		if (Urls.VISITOR_GET_TAG.equals(url)) {
			TagInfo ti = (TagInfo) obj;
			ArrayList<String> lists = ti.getList();
			if (lists != null) {
				if (lists.size() > 0) {// 减去当前选中的
					// Drops fetched tags that are already checked, since allTags already starts
					// with them and would otherwise show them twice.
					for (String tag : checkedTags) {
						if (lists.contains(tag)) {
							lists.remove(tag);
						}
					}
				}
				allTags.addAll(lists);
				initTagView(allTags);
				// Empties the reply's list once its tags have been copied into allTags.
				lists.clear();
			} else {
				// A reply without a list is treated as a failure and shows only what allTags
				// already holds.
				handleFail();
			}
		}
	}

	@Override
	public void onFailure(int code, String url, String error) {
		super.onFailure(code, url, error);
		dismissLoadingDialog();
		handleFail();
	}

	private void initData() {
		Intent in = getIntent();
		if (in == null) {
			finish();
		} else {
			tagTxt = (EColor) in.getSerializableExtra("type");
			checkedTags = in.getStringArrayListExtra("tags");
			if (isJob()) {
				MAX_COUNT = 1;
			} else {
				MAX_COUNT = 6;
			}
			if (checkedTags == null) {
				// Capacity is one above the limit because a tap adds a tag before checking whether
				// the limit was exceeded.
				checkedTags = new ArrayList<String>(MAX_COUNT + 1);
			}
			allTags = new ArrayList<String>();
			// allTags begins as a copy of the preselected tags, so they show first and stay
			// visible even if the request fails.
			allTags.addAll(checkedTags);
		}
	}

	private void initView() {
		TextView tvTitle = (TextView) getView(R.id.title);
		if (isJob()) {
			tvTitle.setText(R.string.userinfo_item_job);
		} else {
			tvTitle.setText("");
			ImageView icon = (ImageView) getView(R.id.title_icon);
			icon.setImageResource(tagTxt.getTitleIcon());
		}
		Button btn = (Button) getView(R.id.right);
		btn.setOnClickListener(this);
		btn.setText(R.string.ok);

		tagList = (TagListView) getView(R.id.tagView);

		getView(R.id.tag_bg).setBackgroundDrawable(null);
		getView(R.id.ll_tag_title).setVisibility(View.GONE);
		getView(R.id.back).setOnClickListener(this);

		getView(R.id.change_tag_tv).setOnClickListener(this);
		getView(R.id.add_tag_tv).setOnClickListener(this);
		hideBtnChange();
	}

	/**
	 * description: 获取该Tag下所有tag
	 */
	private void getData() {
		showLoadingDialog();
		// The first argument is 2 in job mode and 3 otherwise, with the category's id second; the
		// reply arrives in onSuccess or onFailure.
		AppApis.getUserTags(isJob() ? 2 : 3, tagTxt.getId(), this);
	}

	/**
	 * Rebuilds the whole tag view from list, checking each title found in checkedTags and styling
	 * it with the category's background and text color; the click listener is set again on every
	 * rebuild.
	 */
	private void initTagView(ArrayList<String> list) {
		ArrayList<Tag> tags = new ArrayList<Tag>();
		if (list != null && list.size() > 0) {
			String title;
			Tag t;
			int size = list.size();
			for (int i = 0; i < size; i++) {
				title = list.get(i);
				t = new Tag();
				t.setTitle(title);
				t.setSelect(true);
				t.setChecked(checkedTags.contains(title));
				tags.add(t);
			}
		}
		tagList.setTagViewBackgroundRes(tagTxt.getTagBg());
		tagList.setTagViewTextColorRes(tagTxt.getValue());
		tagList.setDeleteMode(false);
		tagList.setTagTextSize(16.0F);
		tagList.setTags(tags, true);
		tagList.setOnTagClickListener(new TagListView.OnTagClickListener() {
			@Override
			public void onTagClick(TagView tagView, Tag tag) {
				if (tag.isChecked()) {// 点击时未选中的 已经改变了状态
					checkedTags.add(tag.getTitle());
					// On exceeding the limit, job mode keeps only the new tag and redraws so the
					// old one shows unchecked. Otherwise the tap is undone on both the Tag and its
					// TagView and a hint is shown, e.g. with six checked, a seventh tap makes the
					// size 7 > 6 and is reverted.
					if (checkedTags.size() > MAX_COUNT) {
						if (isJob()) {
							checkedTags.clear();
							checkedTags.add(tag.getTitle());
							initTagView(allTags);
						} else {
							checkedTags.remove(tag.getTitle());
							tag.setChecked(false);
							tagView.setChecked(false);
							T.show(getString(R.string.userinfo_tag_max_count_hint, MAX_COUNT));
						}
					}
				} else {
					checkedTags.remove(tag.getTitle());
				}
			}
		});
	}

	private boolean isJob() {
		// Job mode is recognised by the category's color value being the job item color.
		return tagTxt != null && tagTxt.getValue() == R.color.userinfo_item_job;
	}

	/**
	 * Draws whatever allTags holds, at least the preselected tags, and keeps the change button
	 * hidden.
	 */
	private void handleFail() {
		initTagView(allTags);
		hideBtnChange();
	}

	/*
	 * 隐藏换一批
	 */
	private void hideBtnChange() {
		getView(R.id.change_tag_tv).setVisibility(View.GONE);
		getView(R.id.v_divider).setVisibility(View.GONE);
	}

}
