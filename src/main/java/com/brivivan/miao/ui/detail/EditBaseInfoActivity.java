/*
 * Edits a user's nickname, birthday and character tags, starting from the "nickname", "birthday"
 * and "character" extras and returning the edited values with RESULT_OK. initView binds the
 * widgets, then initData fills them, builds the checked and displayed tag lists and requests the
 * default tag set. That reply is merged in and drawn by initTagView. Tag taps, and custom tags
 * from AddTagActivity, change checkedTags up to six entries, and a counter label is kept in step.
 * The nickname must be non-empty and pass an illegal-character check before anything is returned.
 */
package com.brivivan.miao.ui.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.base.BaseActivity;
import com.brivivan.miao.entity.TagInfo;
import com.brivivan.miao.net.AppApis;
import com.brivivan.miao.net.Urls;
import com.brivivan.miao.ui.dialog.DialogDatePick;
import com.brivivan.miao.ui.filter.LengthInputFilter;
import com.brivivan.miao.ui.widget.label.Tag;
import com.brivivan.miao.ui.widget.label.TagListView;
import com.brivivan.miao.ui.widget.label.TagView;
import com.brivivan.miao.utils.FuncUtils;
import com.brivivan.miao.utils.T;

import java.util.ArrayList;

/**
 * description: 编辑基本信息
 */
public class EditBaseInfoActivity extends BaseActivity {

	/**
	 * Fixed limit on chosen tags, used by the add check, the hint text and the counter label.
	 */
	private static final int MAX_COUNT = 6;

	private static final int FLAG_TO_ADDTAG_ACTIVITY = 1;

	private EditText edtNickName;
	private TextView edtBirthday, tagCount;
	private TagListView tagListView;
	/**
	 * checkedTags is returned as "character"; allTags is everything shown, with the checked tags
	 * at its front.
	 */
	private ArrayList<String> checkedTags, allTags;// 选中的tag

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo_base);
		// initData writes into the views, so initView must run first.
		initView();
		initData();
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
			// Empty text, or a tag that is already checked, is ignored; the new tag goes to the
			// front of both lists without duplicating it in allTags.
			if (!TextUtils.isEmpty(str) && !checkedTags.contains(str)) {
				checkedTags.add(0, str);
				if (allTags.contains(str)) {// 防止出现两个相同的tag
					allTags.remove(str);
				}
				allTags.add(0, str);
				initTagView(allTags);
				// The counter is refreshed here because this path does not go through the tag
				// click listener.
				setTagCount(checkedTags.size());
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
			// Each failed check shows a toast and returns, keeping the screen open with nothing
			// returned.
			if (FuncUtils.isEmpty(edtNickName)) {
				T.show(R.string.register_enter_niackname);
				return;
			}
			String nickName = FuncUtils.getText(edtNickName);
			if (FuncUtils.findIllegalChar(nickName)) {// 昵称的特殊字符提示
				T.show(R.string.userinfo_reg_tips);
				return;
			}

			in = getIntent();
			// Values go back on the launching intent, so the caller also receives its original
			// extras.
			in.putExtra("nickname", edtNickName.getText().toString());
			in.putExtra("birthday", edtBirthday.getText().toString());
			in.putStringArrayListExtra("character", checkedTags);
			setResult(Activity.RESULT_OK, in);

			finish();
			break;
		case R.id.userinfo_edit_age_edt:
			showDatePickDig();
			break;
		case R.id.change_tag_tv:
			T.show("changeList");
			break;
		case R.id.add_tag_tv:
			// Blocks opening AddTagActivity once six tags are chosen, since the returned tag would
			// be added as checked without a further limit check.
			if (checkedTags.size() >= MAX_COUNT) {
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

	private void initView() {
		((TextView) getView(R.id.title)).setText(R.string.userinfo_edit);
		Button mBtnDone = (Button) getView(R.id.right);
		mBtnDone.setOnClickListener(this);
		mBtnDone.setText(R.string.ok);

		TextView tagTitle = (TextView) getView(R.id.tag_title);
		tagTitle.setTextColor(getResources().getColor(R.color.userinfo_text_title_item));

		tagCount = (TextView) getView(R.id.tag_count);

		edtNickName = (EditText) getView(R.id.userinfo_edit_nickname_edt);
		edtNickName.setHint(R.string.register_enter_niackname);
		// The nickname length is capped by LengthInputFilter with a limit of 9.
		edtNickName.setFilters(new InputFilter[] { new LengthInputFilter(9) });

		edtBirthday = (TextView) getView(R.id.userinfo_edit_age_edt);
		edtBirthday.setOnClickListener(this);

		tagListView = (TagListView) findViewById(R.id.tagView);

		getView(R.id.back).setOnClickListener(this);
		getView(R.id.change_tag_tv).setOnClickListener(this);
		getView(R.id.add_tag_tv).setOnClickListener(this);
		hideBtnChange();
	}

	private void initData() {
		Intent in = getIntent();
		if (in == null) {
			finish();
		} else {
			edtNickName.setText(in.getStringExtra("nickname"));
			edtBirthday.setText(in.getStringExtra("birthday"));
			checkedTags = in.getStringArrayListExtra("character");// 已选中的tag
			if (checkedTags == null) {
				// Capacity is one above the limit because a tap adds a tag before checking whether
				// the limit was exceeded.
				checkedTags = new ArrayList<String>(MAX_COUNT + 1);
			}
			allTags = new ArrayList<String>();
			// allTags begins as a copy of the preselected tags, so they show first and stay
			// visible even if the request fails.
			allTags.addAll(checkedTags);
			setTagCount(checkedTags.size());

			// 获取默认所有tag
			showLoadingDialog();
			// Requests the default tag set with fixed arguments 1 and 1; the reply arrives in
			// onSuccess or onFailure, which dismiss the dialog.
			AppApis.getUserTags(1, 1, this);
		}
	}

	/**
	 * Rebuilds the whole tag view from list, checking each title found in checkedTags; unlike the
	 * category screen it applies no color styling, and the click listener is set again on every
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

		tagListView.setDeleteMode(false);
		tagListView.setTagTextSize(16.0F);
		tagListView.setTags(tags, true);
		tagListView.setOnTagClickListener(new TagListView.OnTagClickListener() {
			@Override
			public void onTagClick(TagView tagView, Tag tag) {
				if (tag.isChecked()) {
					checkedTags.add(tag.getTitle());
					// The tap is undone on both the Tag and its TagView, e.g. with six checked, a
					// seventh tap makes the size 7 > 6 and is reverted with a hint.
					if (checkedTags.size() > MAX_COUNT) {
						checkedTags.remove(tag.getTitle());
						tag.setChecked(false);
						tagView.setChecked(false);
						T.show(getString(R.string.userinfo_tag_max_count_hint, MAX_COUNT));
					}
				} else {
					checkedTags.remove(tag.getTitle());
				}
				// Runs after every tap, including a reverted one, so the label always matches
				// checkedTags.
				setTagCount(checkedTags.size());
			}
		});
	}

	private void showDatePickDig() {
		// The selected date string is shown as-is in the birthday field and later returned as the
		// "birthday" extra.
		DialogDatePick ddp = new DialogDatePick(this, "");
		ddp.show();
		ddp.setOnDatePickSelectListener(new DialogDatePick.DatePickSelectListener() {
			@Override
			public void onDateSelect(String select) {
				edtBirthday.setText(select);
			}
		});
	}

	private void setTagCount(int count) {
		// Formats the count and the limit through the userinfo_tag_count string, e.g. 3 and 6.
		tagCount.setText(getString(R.string.userinfo_tag_count, count, MAX_COUNT));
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
