/*
 * Edits a neighbor profile passed in the launching intent. Its fields are copied into labels and a
 * photo grid; changes come back through activity results, dialogs and sheet listeners, and a save
 * posts the fields in one request. Each edit writes straight into the shared neighbor object and
 * sets the modified flag. Photo edits follow a chain: grid tap, action sheet, camera or album,
 * crop activity, then an upload of the cropped file. photoIndex ties the tapped slot to the crop
 * result that arrives later. Save works out which original photos were dropped and sends them
 * apart from the kept ones.
 */
package com.brivivan.miao.editactivity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brivivan.miao.R;
import com.brivivan.miao.activity.BaseActivity;
import com.brivivan.miao.activity.CropImageActivity;
import com.brivivan.miao.activity.PhotoRuleActivity;
import com.brivivan.miao.adapter.PhotoAdapter;
import com.brivivan.miao.bean.common.GalleryBean;
import com.brivivan.miao.bean.http.receiver.SetUserBaseInfoResponse;import com.brivivan.miao.bean.http.receiver.SetUserBaseInfoResponse;
import com.brivivan.miao.bean.http.receiver.UploadPicResponse;
import com.brivivan.miao.emoji.EmojiconTextView;
import com.brivivan.miao.model.Neighbor;
import com.brivivan.miao.net.http.HttpClient;
import com.brivivan.miao.utils.ApiUrls;
import com.brivivan.miao.utils.DeviceUtils;
import com.brivivan.miao.utils.ViewUtils;
import com.brivivan.miao.view.EditTagView;
import com.brivivan.miao.view.dialog.ActionSheetDialog;
import com.brivivan.miao.view.dialog.ConfirmDialog;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**编辑邻居资料页面
 *
 */
@SuppressWarnings({ "deprecation" })
public class EditDataActivity extends BaseActivity implements View.OnClickListener {
	// Grid entries in display order. Slot 0 is the avatar and there are at most eight entries,
	// with an ADD placeholder last while fewer than eight are real photos.
	ArrayList<GalleryBean> photos = new ArrayList<GalleryBean>();
	// Its height is set from the broadcast handled by the receiver class.
	EditTagView tagView;
	// Request codes for the three photo steps. Field editors use 1 to 4 and 21 to 24, so the codes
	// do not clash.
	private final int albumRequestCode = 10;
	private final int cameraRequestCode = 11;
	private final int cropRequestCode = 12;
	// Set by edits that change data and cleared after a successful save.
	boolean modified = false;
	PhotoAdapter photoAdapter;
	GridView photoGrid;
	// Target file for the camera, refreshed before each photo sheet; null without external
	// storage.
	Uri cameraImageUri;
	// The profile being edited, taken from the launch intent and changed in place by each edit.
	Neighbor neighbor;
	TextView saveButton;
	// Birthday held for the picker and the save; month is 0-based, as Calendar and DatePicker use
	// it.
	int year, month, day;
	private EmojiconTextView nicknameText, aboutMeText;
	private EmojiconTextView wantText;
	private EmojiconTextView schoolText;
	EmojiconTextView ageText;
	private EmojiconTextView selfTagsText;
	private EmojiconTextView workText;
	private EmojiconTextView fromText;
	private EmojiconTextView oftenPlaceText;
	private RelativeLayout nicknameLayout, aboutMeLayout, wantLayout,
			moodLayout, workLayout, fromLayout, oftenPlaceLayout, selfTagsLayout,
			ageLayout, schoolLayout;

	private EditDataActivity$ReceiveBroadCast receiver;
	// Hot tags returned by the tag editor, passed back to it on the next visit.
	private SetUserBaseInfoResponse.Tags hotTags; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editdata);
		// A null or absent neighbor extra makes populateViews throw, so the caller must pass one.
		neighbor  = (Neighbor) getIntent().getSerializableExtra("neighbor");
		
		// The receiver is registered before the views are bound; onDestroy unregisters it.
		receiver = new EditDataActivity$ReceiveBroadCast(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.edit.myHeight");
		registerReceiver(receiver, filter);
		cancelButton = (TextView) findViewById(R.id.prev);
		findViewById(R.id.back).setVisibility(View.GONE);
		findViewById(R.id.chat_title).setBackgroundColor(Color.parseColor("#fafafa"));
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("编辑个人资料");
		title.setTextColor(Color.parseColor("#666666"));
		saveButton = (TextView) findViewById(R.id.next);
		cancelButton.setText("取消");
		cancelButton.setVisibility(View.VISIBLE);
		saveButton.setText("保存");
		photoGrid = (GridView) findViewById(R.id.gallery);
		nicknameLayout = (RelativeLayout) findViewById(R.id.nicknamelayout);
		nicknameText = (EmojiconTextView) findViewById(R.id.nickname);
		selfTagsLayout = (RelativeLayout) findViewById(R.id.selftagslayout);
		selfTagsText = (EmojiconTextView) findViewById(R.id.selftags);
		aboutMeLayout = (RelativeLayout) findViewById(R.id.aboutlayout);
		aboutMeText = (EmojiconTextView) findViewById(R.id.aboutme);
		wantLayout = (RelativeLayout) findViewById(R.id.iwantlayout);
		wantText = (EmojiconTextView) findViewById(R.id.iwant);
		moodLayout = (RelativeLayout) findViewById(R.id.moodlayout);
		moodText = (EmojiconTextView) findViewById(R.id.mood);
		sexText = (TextView) findViewById(R.id.sex);
		ageLayout = (RelativeLayout) findViewById(R.id.agelayout);
		ageText = (EmojiconTextView) findViewById(R.id.age);
		fromLayout = (RelativeLayout) findViewById(R.id.fromlayout);
		fromText = (EmojiconTextView) findViewById(R.id.from);
		workLayout = (RelativeLayout) findViewById(R.id.worklayout);
		workText = (EmojiconTextView) findViewById(R.id.work);
		schoolLayout = (RelativeLayout) findViewById(R.id.schoollayout);
		schoolText = (EmojiconTextView) findViewById(R.id.school);
		oftenPlaceLayout = (RelativeLayout) findViewById(R.id.offenplacelayout);
		oftenPlaceText = (EmojiconTextView) findViewById(R.id.offenplace);
		tagView = (EditTagView) findViewById(R.id.myTabListView);
		cancelButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		nicknameLayout.setOnClickListener(this);
		selfTagsLayout.setOnClickListener(this);
		aboutMeLayout.setOnClickListener(this);
		wantLayout.setOnClickListener(this);
		moodLayout.setOnClickListener(this);
		ageLayout.setOnClickListener(this);
		fromLayout.setOnClickListener(this);
		workLayout.setOnClickListener(this);
		schoolLayout.setOnClickListener(this);
		oftenPlaceLayout.setOnClickListener(this);
		titleText = (TextView)findViewById(R.id.tv_click_check);
		titleText.setOnClickListener(this);
		// Filling the views last relies on every view looked up above.
		populateViews();
	}

	private void populateViews() {
		// Only the first eight remote photos are shown, marked HOST so the save can tell them from
		// new uploads. Example: three photos give three HOST entries plus an ADD slot.
		for (int i = 0; i < neighbor.getPhoto_list().size(); i++) {
			if (i < 8) {
				GalleryBean gb = new GalleryBean();
				gb.img = neighbor.getPhoto_list().get(i);
				gb.state = GalleryBean.State.HOST;
				photos.add(gb);
			}
		}
		if (photos.size() < 8) {
			GalleryBean gb = new GalleryBean();
			gb.img = "";
			gb.state = GalleryBean.State.ADD;
			photos.add(gb);
		}
		photoAdapter = new PhotoAdapter(photos, this);
		photoGrid.setAdapter(photoAdapter);
		photoGrid.setOnItemClickListener(photoClickListener);
		
		DeviceUtils.setGridViewHeight(photoGrid, this);
		nicknameText.setText(neighbor.getNickname());
		aboutMeText.setText(neighbor.getAbout_me());
		// Sex is display-only: 1 and 2 map to labels, anything else shows blank, and no row here
		// edits it.
		if (neighbor.getSex() == 1) {
			sexText.setText("男");
		} else if (neighbor.getSex() == 2) {
			sexText.setText("女");
		} else {
			sexText.setText("");
		}

		if (neighbor.getWant() == null || neighbor.getWant().equals("")) {
			wantText.setText("");
		} else {
			wantText.setText(neighbor.getWant());
		}

		// Moods 1 to 3 have labels and 0 shows blank; any other value leaves the label as it was.
		if (neighbor.getMood() == 0) {
			moodText.setText("");
		} else if (neighbor.getMood() == 1) {
			moodText.setText("单身");
		} else if (neighbor.getMood() == 2) {
			moodText.setText("恋爱中");
		} else if (neighbor.getMood() == 3) {
			moodText.setText("已婚");
		}

		// A stored 无 is shown as empty.
		if ("无".equals(neighbor.getProfession())) {
			workText.setText("");
		} else {
			workText.setText(neighbor.getProfession());

		}

		if (neighbor.getSchool() == null || neighbor.getSchool().equals("")) {
			schoolText.setText("");

		} else {
			schoolText.setText(neighbor.getSchool());

		}

		fromText.setText(neighbor.getBirthplace());
		// Empty, null, ":::" and 无 birthplaces are also blanked in the model, so the save sends an
		// empty string. Any other value must hold a colon; "A:B" is shown as "A  B".
		if (neighbor.getBirthplace() == null || "".equals(neighbor.getBirthplace()) || ":::".equals(neighbor.getBirthplace())
				|| "无".equals(neighbor.getBirthplace())) {
			fromText.setText("");
			neighbor.setBirthplace("");
		} else {
			String[] strings = neighbor.getBirthplace().split(":");
			fromText.setText(strings[0] + "  " + strings[1]);
		}

		if (neighbor.getOftenplace() == null || neighbor.getOftenplace().equals("")) {
			oftenPlaceText.setText("");
		} else {
			oftenPlaceText.setText(neighbor.getOftenplace());
		}
		
		// The birthday must be a non-null "year-month-day" string, and its month is stored minus
		// one. Example: "1990-5-20" gives year 1990, month 4, day 20.
		String birthday = neighbor.getBirthday();
		ageText.setText(ViewUtils.getAge(birthday));
		String[] dates =  birthday.split("-");
		year = Integer.valueOf(dates[0]);
		month = Integer.valueOf(dates[1])-1;
		day = Integer.valueOf(dates[2]);

		// Each tag becomes a white single-line chip 31dp high and at most 195dp wide, cut off with
		// an ellipsis at the end. The same build is repeated after a tag edit.
		if (neighbor.getSelftags() != null && neighbor.getSelftags().size() > 0) {
			selfTagsText.setVisibility(View.GONE);
			tagView.setVisibility(View.VISIBLE);
			for (int i = 0; i < neighbor.getSelftags().size(); i++) {
				EmojiconTextView textview = new EmojiconTextView(this);
				textview.setText(neighbor.getSelftags().get(i));
				textview.setTextColor(Color.parseColor("#ffffff"));
				textview.setBackgroundResource(R.drawable.biaoqian2_s_bg);
				textview.setTag(true);
				textview.setMaxWidth(ViewUtils.dpToPx(this,195));
				textview.setSingleLine(true);
				textview.setEllipsize(TextUtils.TruncateAt.END);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, (int) ViewUtils.dpToPx(this,31));
				textview.setGravity(Gravity.CENTER);
				textview.setLayoutParams(params);
				tagView.addView(textview);
			}
		} else {
			selfTagsText.setVisibility(View.VISIBLE);
			tagView.setVisibility(View.GONE);
			selfTagsText.setText("");
		}

	}

	private TextView titleText;
	EmojiconTextView moodText;
	private TextView sexText;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// The check link opens PhotoRuleActivity with a page address and a title as extras.
		case R.id.tv_click_check:
			Intent i =new Intent(this,
					PhotoRuleActivity.class);
			i.putExtra("url", "http://review.example/info/check");
			i.putExtra("title", "头像审核标准");
			startActivity(i);
			break;
		// Cancel always asks first; choosing to give up finishes without sending anything.
		case R.id.prev:
			final ConfirmDialog confirmDialog = new ConfirmDialog(this);
			confirmDialog.setMessage("是否放弃对资料的修改？");
			confirmDialog.setNegativeButton("放弃", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					confirmDialog.dismiss();
					finish();
				}
			});
			confirmDialog.setPositiveButton("继续编辑", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					confirmDialog.dismiss();
				}
			});
			confirmDialog.show();
			break;
		case R.id.next:

			// The date is rebuilt with a 1-based month from the held fields, which may differ from
			// the neighbor's birthday after a picker change.
			String s = year + "-"  + (month + 1) + "-" + day;
			Integer age = Integer.parseInt(ViewUtils.getAge(s));
			// The accepted age range is 18 to 99 inclusive. Example: a held date giving age 17
			// shows the under-18 toast and returns, leaving the editor open with nothing sent.
			if (!"".equals(age) && age >= 18 && (age < 100)) {
				modified = true;
				neighbor.setBirthday(s);
			} else {
				if (age < 18) {
					ViewUtils.showToast("嘿孩子，你还没年满18周岁哦");
				}
				if (age >= 100) {
					ViewUtils.showToast("别闹，你的年龄太大了");
				}
				return;
			}
			if (modified) {
				// Disabling the save button blocks a second post while the request runs. Only the
				// failure handler turns it back on; success closes the screen.
				saveButton.setEnabled(false);
				saveButton.setEnabled(false);
				showLoading(true, "请稍后...");
				HashMap<String, String> params = new HashMap<String, String>();
				// photo lists the remote URLs still in the grid, each followed by a bar, e.g.
				// "a|c|". Newly added LOCAL photos are left out.
				params.put("photo", buildPhotoParam());
				// del_photo lists the original URLs no longer in the grid, in the same bar-joined
				// form, or an empty string when none were removed.
				params.put("del_photo", getDeletedPhotoUrls());
				params.put("nickname", neighbor.getNickname());
				params.put("about_me", neighbor.getAbout_me());
				params.put("profession", neighbor.getProfession());
				params.put("birthplace", neighbor.getBirthplace());
				params.put("birthday", neighbor.getBirthday());
				// Tags go as a Gson JSON array string, and mood is sent as its number.
				params.put("selftags", new Gson().toJson(neighbor.getSelftags()));
				params.put("want", neighbor.getWant());
				params.put("mood", String.valueOf(neighbor.getMood()));
				params.put("school", neighbor.getSchool());
				params.put("oftenplace", neighbor.getOftenplace());
				// The handler is given the response class to parse into. Its callbacks close the
				// editor on success or restore the save button on failure.
				HttpClient.post(this, ApiUrls.SET_USER_BASE_INFO, new RequestParams(params), new SaveResponseHandler(
						this, SetUserBaseInfoResponse.class));
			} else {
				finish();
			}
			break;
		// NickNameActivity serves the nickname, want, school and often-place edits; the request
		// code passed as TYPE tells it which one.
		case R.id.nicknamelayout:
			startEditPage(NickNameActivity.class, 1, neighbor.getNickname());
			overridePendingTransition(R.anim.push_right_in,
					R.anim.activity_no_anim);
			break;
		case R.id.agelayout:
			// 选择出生的日期
			Date date = parseBirthday(year + "-" + (month + 1) + "-" + day);
			// Picker fields are reset from the held birthday values. A birthday that fails to parse
			// falls back to today.
			Calendar calendar = Calendar
					.getInstance();
			calendar.setTime(date);
			year = calendar.get(Calendar.YEAR);
			month = calendar
					.get(Calendar.MONTH);
			// showDialog hands id 6 to onCreateDialog only the first time and the activity keeps
			// that dialog afterwards, so later changes to these fields do not move a picker
			// already built.
			day = calendar.get(Calendar.DAY_OF_MONTH);
			// 6 为日期选择对话框
			showDialog(6);
			break;
		case R.id.selftagslayout:
			Intent intent = new Intent();
			intent.setClass(this, TagsActivity.class);
			// 传递过来个人特征
			if (neighbor.getSelftags() != null
					&& neighbor.getSelftags().size() > 0) {
				intent.putExtra("tag", neighbor.getSelftags());
			}
			// Hot tags are forwarded only after an earlier tag edit has returned them; on the
			// first visit hotTags is null and the extra is left off.
			if (hotTags != null && hotTags.getHot() != null && hotTags.getHot().size() > 0) {
				intent.putExtra("hotTag", hotTags);
			}
			// Request code 22 routes the returned tag list and hot tags to the tag branch of
			// onActivityResult.
			startActivityForResult(intent, 22);
			overridePendingTransition(R.anim.push_right_in,
					R.anim.activity_no_anim);
			break;
		case R.id.aboutlayout:
			startEditPage(AboutSelfActivity.class, 4, neighbor.getAbout_me());
			overridePendingTransition(R.anim.push_right_in,
					R.anim.activity_no_anim);
			break;
		case R.id.iwantlayout:
			if (neighbor.getWant() == null || neighbor.getWant().equals("")) {
				startEditPage(NickNameActivity.class, 21, "");
			} else {
				startEditPage(NickNameActivity.class, 21, neighbor.getWant());
			}
			overridePendingTransition(R.anim.push_right_in,
					R.anim.activity_no_anim);
			break;
		// Mood is set on the spot by MoodSelectListener, with no activity result.
		case R.id.moodlayout:
			String[] list = {"单身","恋爱中","已婚","不显示"};
			ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this, list);
			actionSheetDialog.show();
			actionSheetDialog.setOnItemClickListener(new MoodSelectListener(this, actionSheetDialog));
			break;
		case R.id.worklayout:
			// The profession and birthplace pickers start with an empty value, not the current
			// one.
			startEditPage(ProfessionActivity.class, 3, "");
			overridePendingTransition(R.anim.push_right_in,
					R.anim.activity_no_anim);
			break;
		case R.id.schoollayout:
			if (neighbor.getSchool() == null || neighbor.getSchool().equals("")) {
				startEditPage(NickNameActivity.class, 23, "");
			} else {
				startEditPage(NickNameActivity.class, 23, neighbor.getSchool());
			}
			overridePendingTransition(R.anim.push_right_in,
					R.anim.activity_no_anim);
			break;
		case R.id.fromlayout:
			startEditPage(ProvinceActivity.class, 2, "");
			overridePendingTransition(R.anim.push_right_in,
					R.anim.activity_no_anim);
			break;
		case R.id.offenplacelayout:
			if (neighbor.getOftenplace() == null
					|| neighbor.getOftenplace().equals("")) {
				startEditPage(NickNameActivity.class, 24, "");
			} else {
				startEditPage(NickNameActivity.class, 24,
						neighbor.getOftenplace());
			}
			overridePendingTransition(R.anim.push_right_in,
					R.anim.activity_no_anim);
			break;
		default:
			break;
		}
	}

	// The default lenient SimpleDateFormat accepts unpadded parts such as "1990-5-20"; an
	// unparseable string becomes the current date.
	private static Date parseBirthday(String birthday) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date;
		try {
			date = sdf.parse(birthday);
		} catch (ParseException e) {
			date = new Date();
		}
		return date;
	}

	private DatePickerDialog.OnDateSetListener dateSetListener = new DateSetListener(this);

	// Only id 6 is handled here: a date picker opened at the held year, 0-based month and day.
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 6:
			DatePickerDialog picker = new DatePickerDialog(this,
					dateSetListener, year, month, day);
			DatePicker datePicker = picker.getDatePicker();
			Calendar c = Calendar.getInstance();
			c.set(c.get(Calendar.YEAR) - 100, c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH));
			// Selectable dates run from the same day a hundred years ago up to now; ages outside
			// 18 to 99 are still refused at save time.
			datePicker.setMinDate(c.getTimeInMillis());
			datePicker.setMaxDate(System.currentTimeMillis());
			return picker;
		default:
			return super.onCreateDialog(id);
		}
	}

	// The request code (1 nickname, 2 birthplace, 3 profession, 4 about me, 21 want, 23 school, 24
	// often place) is both sent as TYPE and used by onActivityResult to tell the answers apart.
	// The current value travels as "tag".
	private void startEditPage(Class<?> cls, int requestCode, String value) {
		Intent intent = new Intent();
		intent.setClass(this, cls);
		intent.putExtra("tag", value);
		intent.putExtra("TYPE", requestCode);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 照片对话框点击跳转方法
	 */
	AdapterView.OnItemClickListener photoClickListener = new PhotoItemClickListener(this);

	// The tapped slot and the photo list are kept across recreation, which can happen while the
	// camera or album app is in front, so a later crop result still updates the right entry.
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("index", photoIndex);
		outState.putSerializable("list", photos);
	}

	int photoIndex;

	@SuppressWarnings("unchecked")
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		photoIndex = savedInstanceState.getInt("index");
		photos = (ArrayList<GalleryBean>) savedInstanceState
				.getSerializable("list");
		// A new adapter is built on the restored list and the grid height is recomputed for its
		// entry count.
		photoAdapter = new PhotoAdapter(photos, this);
		photoGrid.setAdapter(photoAdapter);
		photoGrid.setOnItemClickListener(photoClickListener);
		
		DeviceUtils.setGridViewHeight(photoGrid, this);
	}

	// Called by the upload handler once a photo upload succeeds.
	void markModified() {
		modified = true;
	}

	/**
	 * 点击照片：头像只能更改，其他照片可更改或删除，空位则选择来源
	 */
	void onPhotoClick(int index) {
		// Slot 0 is the avatar and only offers a change. A tapped ADD slot skips the sheet and
		// goes straight to choosing a source, and any other photo offers change or delete. The
		// camera URI is prepared first so a camera choice has a target.
		boolean isAvatar = true;
		cameraImageUri = getTempImageUri();
		String[] list;
		if (index == 0) {
			list = new String[]{"更改头像"};
		} else {
			if (photos.get(index).state == GalleryBean.State.ADD) {
				showPhotoSourceDialog();
				return;
			}
			list = new String[]{"更改图片","删除"};
			isAvatar = false;
		}
		ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this, list);
		actionSheetDialog.show();
		if (isAvatar) {
			actionSheetDialog.setOnItemClickListener(new AvatarActionListener(this, actionSheetDialog));
		} else {
			actionSheetDialog.setOnItemClickListener(new PhotoActionListener(this, index, actionSheetDialog));
		}
	}

	/**
	 * 显示选择照片来源对话框
	 */
	final void showPhotoSourceDialog() {
		// A fresh temp URI is taken each time the source sheet opens. It is null without an SD
		// card, which openCamera reports instead of launching.
		cameraImageUri = getTempImageUri();
		String[] list = {"拍照","相册"};
		ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this, list);
		actionSheetDialog.show();
		actionSheetDialog.setOnItemClickListener(new PickPhotoSourceListener(this,actionSheetDialog));
	}

	/**
	 * 删除照片
	 */
	void removePhoto(int index) {
		// 已满8张时删除后需补回添加按钮
		if (photos.size() == 8 && photos.get(photos.size() - 1).state != GalleryBean.State.ADD) {
			// Example: with eight real photos, deleting index 3 leaves seven and appends an ADD
			// slot, keeping eight entries. With fewer photos the ADD slot is already last, so only
			// the removal happens.
			photos.remove(index);
			GalleryBean bean = new GalleryBean();
			bean.img = "";
			bean.state = GalleryBean.State.ADD;
			photos.add(bean);
		} else {
			photos.remove(index);
		}
		// Deleting marks the profile modified; the dropped URL reaches the server only through
		// del_photo on the next save.
		modified = true;
		photoAdapter.notifyDataSetChanged();
		DeviceUtils.setGridViewHeight(photoGrid, this);
	}


	/**
	 * 生成一个临时图片文件的URI
	 *
	 * @return 临时图片文件的URI
	 */
	static Uri getTempImageUri() {
		// Returns null when there is no SD card or the folder cannot be created, which openCamera
		// treats as no storage.
		File tempFile = getTempImageFile();
		if (tempFile != null) {
			return Uri.fromFile(tempFile);
		} else {
			return null;
		}
	}

	/**
	 * 生成一个临时图片文件的File
	 *
	 * @return 临时图片文件的File
	 */
	private static File getTempImageFile() {
		File tempFile = null;
		if (ViewUtils.hasSdCard()) {
			File tempDir = new File(Environment.getExternalStorageDirectory(),
					"girlshowApp");
			if (tempDir.exists() || tempDir.mkdirs()) {
				// Every call points at the same IMG_TEMP.jpg in the app folder on external
				// storage, so each capture overwrites the previous one and the path can be rebuilt
				// after recreation.
				tempFile = new File(tempDir.getPath() + File.separator
						+ "IMG_TEMP.jpg");
				if (tempFile.exists()) {
					try {
						tempFile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return tempFile;
	}

	/**
	 * 拍照
	 */
	void openCamera() {
		if (cameraImageUri == null) {
			ViewUtils.showToast("请插入内存卡");
		} else {
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			// The output extra asks the camera app to write the full image into the temp file, so
			// the camera result reads the picture from cameraImageUri, not from the returned
			// intent.
			intent.putExtra("output", cameraImageUri);
			intent.putExtra("orientation", 0);
			startActivityForResult(intent, cameraRequestCode);
		}
	}

	/**
	 * 从相册选择
	 */
	void openAlbum() {
		Intent intent = new Intent();
		intent.setType("image/*");
		// Below API 19 the album uses GET_CONTENT. From 19 on it uses OPEN_DOCUMENT with the
		// OPENABLE category.
		if (Build.VERSION.SDK_INT < 19) {
			intent.setAction("android.intent.action.GET_CONTENT");
		} else {
			intent.setAction("android.intent.action.OPEN_DOCUMENT");
			intent.addCategory("android.intent.category.OPENABLE");
		}
		startActivityForResult(Intent.createChooser(intent, "头像选择"), albumRequestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every path here runs inside one try block, so an exception, such as one from an absent
		// string extra, is printed and swallowed, leaving the screen as it was. Results other than
		// RESULT_OK, including a cancelled camera or editor, are ignored.
		try {
			if (resultCode == RESULT_OK) {

				// Album and camera results both end by starting CropImageActivity with a file
				// path. Only the crop result (12) changes the photo list and starts the upload.
				if (requestCode == albumRequestCode) {
					// From gallery
					if (data == null) {
						return;
					}
					String newpath = "";
					if (data.getData() != null) {
						// The content URI is turned into a file path because the crop activity
						// takes a path string under "uri".
						newpath = ViewUtils.getPathFromUri(this, data.getData());
					} else {
						ViewUtils.showToast("获取照片失败");
						return;
					}
					if (newpath == null || "".equals(newpath)) {
						ViewUtils.showToast("获取照片失败");
						return;
					}
					Intent cropintent = new Intent();
					cropintent.setClass(this, CropImageActivity.class);
					cropintent.putExtra("uri", newpath);
					startActivityForResult(cropintent, cropRequestCode);
				} else if (requestCode == cameraRequestCode) {
					// From camera
					if (cameraImageUri == null)
						cameraImageUri = getTempImageUri();
					// cameraImageUri is not saved across recreation; rebuilding it yields the same
					// fixed temp file the camera wrote to.
					String newpath = null;
					newpath = ViewUtils.getPathFromUri(this, cameraImageUri);
					if (newpath == null || "".equals(newpath)) {
						ViewUtils.showToast("获取照片失败");
						return;
					}
					Intent cropintent = new Intent();
					cropintent.setClass(this, CropImageActivity.class);
					cropintent.putExtra("uri", newpath);
					startActivityForResult(cropintent, cropRequestCode);
				} else if (requestCode == cropRequestCode) {
					// From CROP
					String newpath = data.getStringExtra("backurl");
					// The cropped file is decoded and saved again through ViewUtils.saveBitmap. If
					// decoding fails, the crop path is used as returned.
					Bitmap bitmap = BitmapFactory.decodeFile(newpath);

					if (bitmap != null) {
						newpath = ViewUtils.saveBitmap(this, bitmap);
					}
					// Filling the ADD slot turns it into a LOCAL photo. Unless it was the eighth
					// slot (index 7), a new ADD slot is appended so the grid can still grow.
					// Example: three photos plus ADD at index 3; after the crop, index 3 is LOCAL
					// and index 4 is a new ADD.
					if (photos.get(photoIndex).state == GalleryBean.State.ADD) {
						if (photoIndex == 7) {// 添加的在第八张
							photos.get(photoIndex).img = "file://" + newpath;
							photos.get(photoIndex).state = GalleryBean.State.LOCAL;
							photoAdapter.notifyDataSetChanged();
						} else {
							photos.get(photoIndex).img = "file://" + newpath;
							photos.get(photoIndex).state = GalleryBean.State.LOCAL;
							GalleryBean bean = new GalleryBean();
							bean.img = "";
							bean.state = GalleryBean.State.ADD;
							photos.add(bean);
							// A new adapter is set and the grid height recomputed because the
							// entry count grew.
							photoAdapter = new PhotoAdapter(photos, this);
							photoGrid.setAdapter(photoAdapter);
							
							DeviceUtils.setGridViewHeight(photoGrid, this);
						}
					} else {
						// Replacing an existing photo, the avatar included, changes only that
						// entry's image and state.
						photos.get(photoIndex).img = "file://" + newpath;
						photos.get(photoIndex).state = GalleryBean.State.LOCAL;
						photoAdapter.notifyDataSetChanged();
					}

					// The upload runs only when the saved path is non-empty and the file exists.
					// It is sent with from set to album whatever the source was.
					croppedImagePath = newpath;
					if (croppedImagePath == null
							|| "".equals(croppedImagePath)) {
						ViewUtils.showToast("请上传相片");
						return;
					}
					RequestParams requestParams = new RequestParams();
					requestParams.put("from", "album");
					File file = new File(croppedImagePath);
					if (file.exists()) {
						try {
							requestParams.put("file", file);
						} catch (Exception e) {
							e.printStackTrace();
						}

						// UploadPhotoHandler clears the loading indicator on either outcome.
						showLoading(true, "请稍后...");
						HttpClient.post(this, ApiUrls.UPLOAD_PIC, requestParams,
								new UploadPhotoHandler(this,
										UploadPicResponse.class));
					}

				}
				// 编辑个人资料
				else if (requestCode == 1) {// 昵称
					// An empty nickname is ignored; a null one throws and is swallowed by the
					// outer catch.
					String nickname = data.getStringExtra("nickname");
					if (!nickname.equals("")) {
						if (!neighbor.getNickname().equals(nickname)) {
							modified = true;
						}
						neighbor.setNickname(nickname);
						nicknameText.setText(nickname);
					}
				} else if (requestCode == 21) {// 想找的缘分
					// want, school and often place use the null-safe TextUtils.equals. Going from
					// null to "" therefore still counts as a change and sets modified.
					String more = data.getStringExtra("iwant");
					if (!TextUtils.equals(neighbor.getWant(), more)) {
						modified = true;
					}
					neighbor.setWant(more);
					wantText.setText(more);

				} else if (requestCode == 23) {// 学校的信息
					String esch = data.getStringExtra("school");
					if (!TextUtils.equals(neighbor.getSchool(), esch)) {
						modified = true;
					}
					neighbor.setSchool(esch);
					schoolText.setText(esch);
				} else if (requestCode == 24) {// 经常去的地方
					String place = data.getStringExtra("offenplace");
					if (!TextUtils.equals(neighbor.getOftenplace(), place)) {
						modified = true;
					}
					neighbor.setOftenplace(place);
					oftenPlaceText.setText(place);
				} else if (requestCode == 4) {// 关于自己
					String getAbout = data.getStringExtra("aboutself");
					// A null result shows 无 but stores an empty string. This branch marks the
					// profile modified even when the text is unchanged.
					if (getAbout == null) {
						aboutMeText.setText("无");
						neighbor.setAbout_me("");
					} else {
						neighbor.setAbout_me(getAbout);
						aboutMeText.setText(getAbout);
					}
					modified = true; 
				} else if (requestCode == 2) {
					// 2是表示来自哪里的地理信息
					String nickname = data.getStringExtra("from");
					modified = true;
					if (nickname == null || "".equals(nickname)) {
						fromText.setText("");
						neighbor.setBirthplace("");
					} else {
						// The picker returns "first,second". It is shown with two spaces and
						// stored with a colon, the form populateViews splits on. Example: "A,B"
						// shows "A  B" and stores "A:B". A value without a comma throws on
						// strings[1], and the outer catch swallows it.
						String[] strings = nickname.split(",");
						fromText.setText(strings[0] + "  " + strings[1]);
						neighbor.setBirthplace(strings[0] + ":" + strings[1]);
					}
				} else if (requestCode == 3) {// 职业的信息
					String job = data.getStringExtra("profession");
					// The comparison runs before 无 is mapped to an empty string. Choosing 无 when
					// the stored profession is already empty therefore still sets modified.
					if (!job.equals(neighbor.getProfession())) {
						modified = true;
					}
					if ("无".equals(job)) {
						job = "";
					}
					neighbor.setProfession(job);
					workText.setText(job);
				} else if (requestCode == 22) {// 个人的特征
					ArrayList<String> mTagList = data
							.getStringArrayListExtra("selftag");
					// The hot tags returned here are kept so the next tag edit can pass them back
					// in.
					hotTags = (SetUserBaseInfoResponse.Tags) data.getSerializableExtra("hotTag");
					modified = true;
					neighbor.setSelftags(mTagList);

					// Old chips are removed before rebuilding so repeated edits do not stack
					// copies. An empty or null list instead stores a new empty list and shows the
					// plain label.
					if (mTagList != null && mTagList.size() > 0) {
						neighbor.setSelftags(mTagList);
						tagView.removeAllViews();
						selfTagsText.setVisibility(View.GONE);
						tagView.setVisibility(View.VISIBLE);
						for (int i = 0; i < mTagList.size(); i++) {
							EmojiconTextView textview = new EmojiconTextView(this);
							textview.setText(mTagList.get(i));
							textview.setTextColor(Color.parseColor("#ffffff"));
							textview.setBackgroundResource(R.drawable.biaoqian2_s_bg);
							textview.setTag(true);
							textview.setSingleLine(true);
							textview.setMaxWidth(ViewUtils.dpToPx(this,195));
							textview.setEllipsize(TextUtils.TruncateAt.END);
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									(int) ViewUtils.dpToPx(this,31));
							textview.setGravity(Gravity.CENTER);

							textview.setLayoutParams(params);
							tagView.addView(textview);
						}

					} else {
						neighbor.setSelftags(new ArrayList<String>());
						selfTagsText.setVisibility(View.VISIBLE);
						tagView.setVisibility(View.GONE);
						selfTagsText.setText("");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取个人相册地址
	 */
	private String[] getHostPhotoUrls() {
		// Only HOST entries count: photos loaded from the profile that are still in the grid.
		// LOCAL and ADD entries are skipped, and the order follows the grid.
		List<String> hostList = new ArrayList<String>();
		for (GalleryBean b : photos) {
			if (b.state == GalleryBean.State.HOST) {
				hostList.add(b.img);
			}
		}
		String[] hosts = new String[hostList.size()];
		for (int i = 0; i < hosts.length; i++) {
			hosts[i] = hostList.get(i);
		}
		return hosts;
	}

	/**
	 * 创建个人相册地址字符串
	 * 
	 * @return 拼接字符串
	 */
	private String buildPhotoParam() {
		String[] urls = getHostPhotoUrls();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < urls.length; i++) {
			// Every URL, the last included, gets a trailing bar; no photos give an empty string.
			sb.append(urls[i]).append("|");
		}
		return sb.toString();
	}

	/**
	 * 删除的个人相册地址创建个人相册地址字符串
	 * 
	 * @return 拼接字符串
	 */
	private String getDeletedPhotoUrls() {
		// The originals come from the neighbor's photo list, which this class never changes, so it
		// still holds the photos from before editing.
		String[] urls = new String[neighbor.getPhoto_list().size()];
		for (int i = 0; i < urls.length; i++) {
			urls[i] = neighbor.getPhoto_list().get(i);
		};
		String[] hosts = getHostPhotoUrls();
		// The map marks each original URL true when it is still among the HOST URLs. list then
		// holds the kept originals, each once.
		Map<String, Boolean> map = new HashMap<String, Boolean>();
		List<String> list = new ArrayList<String>();
		for (String s : urls) {
			if (!map.containsKey(s)) {
				map.put(s, false);
			}
		}
		for (String s : hosts) {
			if (map.containsKey(s)) {
				map.put(s, true);
			}
		}
		for (Map.Entry<String, Boolean> entry : map.entrySet()) {
			if (entry.getValue().equals(true)) {
				list.add(entry.getKey());
			}
		}
		// The symmetric difference of the originals and the kept ones is the deleted set. Example:
		// originals [a,b,c] and grid HOST [a,c] give kept [a,c], result [b], returned as "b|".
		String[] deleted = symmetricDifference(urls,
				list.toArray(new String[0]));
		if (deleted == null || deleted.length == 0) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < deleted.length; i++) {
			sb.append(deleted[i]).append("|");
		}
		return sb.toString();
	}

	/**
	 * 两个字符串数据的交集差集
	 * 
	 * @param arr1
	 * @param arr2
	 * @return 只在其中一个数组中出现的元素
	 */
	private static String[] symmetricDifference(String[] arr1, String[] arr2) {
		String[] t;
		LinkedList<String> union = new LinkedList<String>();
		LinkedList<String> intersection = new LinkedList<String>();
		// The longer array goes in arr1, and equal lengths swap too. union is seeded from the
		// shorter one without repeats.
		if (arr1.length <= arr2.length) {
			t = arr1;
			arr1 = arr2;
			arr2 = t; // swap
		}
		for (String s : arr2) {
			if (!union.contains(s))
				union.add(s);
		}
		// Walking arr1, a shared value moves from union to intersection, and an unseen value not
		// already in intersection joins union. Trace with arr1 [a,b,c] and arr2 [a,c]: union
		// starts [a,c]; a moves out, b joins, c moves out, leaving [b].
		for (String s : arr1) {
			if (union.contains(s)) {
				intersection.add(s);
				union.remove(s);
			} else if (!intersection.contains(s))
				union.add(s);
		}
		// The result keeps insertion order: leftovers from the shorter array first, then values
		// found only in the longer one.
		return union.toArray(new String[0]);
	}

	private String croppedImagePath;
	private TextView cancelButton;

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver registered in onCreate must be unregistered here, or the activity leaks it.
		unregisterReceiver(receiver);
	}

	@Override
	public void finish() {
		// Every close, whether from cancel or a successful save, plays the slide-out-to-bottom
		// animation.
		super.finish();
		overridePendingTransition(0, R.anim.slide_out_to_bottom);
	}


	/** A tapped grid slot remembers its index for the coming crop result. */
	static class PhotoItemClickListener implements AdapterView.OnItemClickListener {
		private final EditDataActivity activity;

		PhotoItemClickListener(EditDataActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// photoIndex is set before any dialog opens; the crop branch of onActivityResult
			// writes into this slot.
			activity.photoIndex = position;
			activity.onPhotoClick(position);
		}
	}

	/** "更改头像": the source sheet. */
	static class AvatarActionListener implements ActionSheetDialog.OnItemClickListener {
		private final EditDataActivity activity;
		private final ActionSheetDialog dialog;

		AvatarActionListener(EditDataActivity activity, ActionSheetDialog dialog) {
			this.activity = activity;
			this.dialog = dialog;
		}

		@Override
		public void onItemClick(Dialog d, Object tag, int position) {
			dialog.dismiss();
			// Sheet positions are counted from 1 here, so the single row, position 1, opens the
			// source sheet.
			if (position == 1) {
				activity.showPhotoSourceDialog();
			}
		}
	}

	/** "更改图片" picks a new source, "删除" removes the photo. */
	static class PhotoActionListener implements ActionSheetDialog.OnItemClickListener {
		private final EditDataActivity activity;
		private final int index;
		private final ActionSheetDialog dialog;

		PhotoActionListener(EditDataActivity activity, int index, ActionSheetDialog dialog) {
			this.activity = activity;
			this.index = index;
			this.dialog = dialog;
		}

		@Override
		public void onItemClick(Dialog d, Object tag, int position) {
			dialog.dismiss();
			if (position == 1) {
				// Row one re-selects this slot before picking a new source. Row two deletes it at
				// once, with no confirmation.
				activity.photoIndex = index;
				activity.showPhotoSourceDialog();
			} else if (position == 2) {
				activity.removePhoto(index);
			}
		}
	}

	/** "拍照" or "相册". */
	static class PickPhotoSourceListener implements ActionSheetDialog.OnItemClickListener {
		private final EditDataActivity activity;
		private final ActionSheetDialog dialog;

		PickPhotoSourceListener(EditDataActivity activity, ActionSheetDialog dialog) {
			this.activity = activity;
			this.dialog = dialog;
		}

		@Override
		public void onItemClick(Dialog d, Object tag, int position) {
			dialog.dismiss();
			// Row one is the camera and row two the album; other positions only dismiss.
			if (position == 1) {
				activity.openCamera();
			} else if (position == 2) {
				activity.openAlbum();
			}
		}
	}

	/** Sheet rows 单身, 恋爱中, 已婚 are moods 1 to 3; 不显示 is 0. */
	static class MoodSelectListener implements ActionSheetDialog.OnItemClickListener {
		private final EditDataActivity activity;
		private final ActionSheetDialog dialog;

		MoodSelectListener(EditDataActivity activity, ActionSheetDialog dialog) {
			this.activity = activity;
			this.dialog = dialog;
		}

		@Override
		public void onItemClick(Dialog d, Object tag, int position) {
			dialog.dismiss();
			// Rows 1 to 3 keep their number as the mood, row 4 (不显示) becomes 0, and any other
			// position returns without change. Example: row 4 with stored mood 2 sets modified,
			// stores 0 and clears the label.
			int mood = position >= 1 && position <= 3 ? position : 0;
			if (position < 1 || position > 4) {
				return;
			}
			if (mood != activity.neighbor.getMood()) {
				activity.modified = true;
			}
			activity.neighbor.setMood(mood);
			activity.moodText.setText(mood == 1 ? "单身" : mood == 2 ? "恋爱中" : mood == 3 ? "已婚" : "");
		}
	}

	/** The picked birthday is held for the save, which checks the age. */
	static class DateSetListener implements DatePickerDialog.OnDateSetListener {
		private final EditDataActivity activity;

		DateSetListener(EditDataActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
			// month stays 0-based as the picker gives it, which the save and the age row expect;
			// the displayed age uses month + 1.
			activity.year = year;
			activity.month = month;
			activity.day = dayOfMonth;
			activity.ageText.setText(ViewUtils.getAge(year + "-" + (month + 1) + "-" + dayOfMonth));
		}
	}

	/** Saved: the profile screens hear of the new data and the editor closes. */
	static class SaveResponseHandler extends com.brivivan.miao.net.http.JSONHttpResponseHandler {
		private final EditDataActivity activity;

		SaveResponseHandler(EditDataActivity activity, Class cls) {
			super(cls);
			this.activity = activity;
		}

		@Override
		public void onSuccess(com.brivivan.miao.bean.http.receiver.HttpBaseResponse response) {
			activity.showLoading(false, null);
			// modified is cleared before finish, and the notification carries the same neighbor
			// object this screen edited.
			activity.modified = false;
			com.brivivan.miao.observer.ObserverCenter.getInstance().notifyObservers(activity.neighbor,
					new com.brivivan.miao.observer.ObserverFilter("FILTER_UPDATE_USERINFO"));
			activity.finish();
		}

		@Override
		public void onFailure(String errorMsg) {
			activity.showLoading(false, null);
			// Failure re-enables the save button disabled in onClick and keeps all edits for
			// another try.
			activity.saveButton.setEnabled(true);
		}
	}

	/** A cropped photo is on the server; the next save keeps the profile in step. */
	static class UploadPhotoHandler extends com.brivivan.miao.net.http.JSONHttpResponseHandler {
		private final EditDataActivity activity;

		UploadPhotoHandler(EditDataActivity activity, Class cls) {
			super(cls);
			this.activity = activity;
		}

		@Override
		public void onSuccess(com.brivivan.miao.bean.http.receiver.HttpBaseResponse response) {
			activity.showLoading(false, null);
			// Only hides the loading indicator and sets modified; the photo list and deleted URLs
			// are sent by the save itself.
			activity.markModified();
		}

		@Override
		public void onFailure(String errorMsg) {
			activity.showLoading(false, null);
			ViewUtils.showToast("上传失败");
		}
	}
}
