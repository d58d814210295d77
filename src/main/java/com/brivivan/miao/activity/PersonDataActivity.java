/*
 * Collects a user's avatar, nickname, sex and birthday across two sliding screens and submits them
 * to the server. onCreate loads the stored UserInformation for the saved uid and pre-fills the
 * form. It sets sex by calling onClick itself, with inInitiation raised so no warning dialog
 * appears. A photo from the camera or album goes through CropImageActivity and lands in facePath
 * via onActivityResult. The finish button validates the form, skips unchanged data, and uploads a
 * new face first through UploadPicHandler, which then calls submitProfile; SetUserBaseInfoHandler
 * saves myInfo and decides where to go next.
 */
package com.brivivan.miao.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.db.AppPreferences;
import com.brivivan.miao.bean.common.UserInformation;
import com.brivivan.miao.bean.http.receiver.SetUserBaseInfoResponse;
import com.brivivan.miao.bean.http.receiver.UploadPicResponse;
import com.brivivan.miao.emoji.EmojiconEditText;
import com.brivivan.miao.net.http.HttpClient;
import com.brivivan.miao.utils.ApiUrls;
import com.brivivan.miao.utils.DeviceUtils;
import com.brivivan.miao.utils.Logger;
import com.brivivan.miao.utils.PrefsManager;
import com.brivivan.miao.utils.ViewUtils;
import com.brivivan.miao.view.dialog.ActionSheetDialog;
import com.brivivan.miao.view.dialog.ConfirmDialog;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 完善资料Activity.
 */
public class PersonDataActivity extends BaseActivity implements View.OnClickListener {

	private ImageView backButton;

	private TextView title;

	/**
	 * Finish button of the second screen; it stays invisible until page two slides in and is
	 * disabled while a request is pending.
	 */
	TextView nextButton;



	/** 拍照布局. */
	LinearLayout takePhoto;

	/** 相机Uri. */
	Uri cameraUri;

	private EmojiconEditText personName;



	/** 拍照Dialog. */
	private ActionSheetDialog photoDialog;

	/** 手机相册请求码. */
	private final int albumRequest = 0;

	/** Uri相机请求码. */
	private final int cameraRequest = 1;

	/** 头像裁剪请求码. */
	private final int cropRequest = 2;

	private TextView sexMale = null;

	private TextView sexFemale = null;


	private RelativeLayout birthdayBtn;

	TextView birthday;

	/**
	 * "1" for male, "2" for female; it stays null until a sex is tapped or restored from myInfo.
	 */
	String sex;

	/**
	 * Read from the edit text when finish is pressed; UploadPicHandler reads it later, so it must
	 * be set before the upload starts.
	 */
	String nickname;

	/**
	 * Local path of the cropped and re-saved avatar. It is null until a crop returns, and a
	 * non-empty value means a new picture must be uploaded.
	 */
	private String facePath;

	/** 初始值. */
	private String initialValue;

	ImageView birthdayimg;

	/**
	 * Stored profile for the current uid; it may be null, which skips pre-filling and makes finish
	 * do nothing after validation.
	 */
	private UserInformation myInfo;



	/** 第一屏. */
	RelativeLayout page1;

	/** 第二屏. */
	ScrollView page2;

	/** 第一屏时，下一步按钮. */
	private TextView nextTxt;

	TextView phototip;

	/**
	 * True only while onCreate replays sex clicks, so the irreversible-sex warning is not shown
	 * for restored values.
	 */
	boolean inInitiation = false;

	/** 启动来源. */
	private String from = "";

	/**
	 * Returns null when tempImageFile finds no SD card or cannot create the folder;
	 * takePhotoByCamera treats null as a missing memory card.
	 */
	private static Uri tempImageUri() {
		File file = tempImageFile();
		return file == null ? null : Uri.fromFile(file);
	}

	/**
	 * Always points at the same IMG_TEMP.jpg in the girlshowApp folder on external storage, so
	 * every capture reuses one file.
	 */
	private static File tempImageFile() {
		File imageFile = null;
		if (ViewUtils.hasSdCard()) {
			File filePath = new File(Environment.getExternalStorageDirectory(), "girlshowApp");
			if (filePath.exists() || filePath.mkdirs()) {
				imageFile = new File(filePath.getPath() + File.separator
						+ "IMG_TEMP" + ".jpg");
				if (imageFile.exists()) {
					try {
						imageFile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return imageFile;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_persondata);

		// The extra may be null; every check uses "MatchFragment".equals(from), so null simply
		// counts as another source.
		from = getIntent().getStringExtra("from");

		// 功能初始化.
		final String uid = PrefsManager.getInstance().getString("KEY_UID");
		// The uid comes from preferences; if no profile is stored for it, myInfo is null.
		myInfo = AppPreferences.getInstance().getUserInformation(uid);

		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		nextButton = (TextView) findViewById(R.id.next); 
		nextButton.setText("完成");
		nextButton.setOnClickListener(this);
		nextButton.setVisibility(View.INVISIBLE);
		phototip = (TextView) findViewById(R.id.phototip);
		phototip.setVisibility(View.GONE);

		title = (TextView) findViewById(R.id.title);
		faceImage = (ImageView) findViewById(R.id.userface);
		takePhoto = (LinearLayout) findViewById(R.id.takephoto);
		personName = (EmojiconEditText) findViewById(R.id.personname);
		sexMale = (TextView) findViewById(R.id.sexmale);
		sexFemale = (TextView) findViewById(R.id.sexfemale);

		takePhoto.setOnClickListener(this);
		sexMale.setOnClickListener(this);
		sexFemale.setOnClickListener(this);

		// 生日设置.
		birthdayBtn = (RelativeLayout) findViewById(R.id.birthdaybtn);
		birthdayBtn.setOnClickListener(this);
		birthday = (TextView) findViewById(R.id.birthday);
		birthdayimg = (ImageView) findViewById(R.id.birthdayiv);

		// 第一屏和第二屏.
		page1 = (RelativeLayout) findViewById(R.id.page1);
		page2 = (ScrollView) findViewById(R.id.page2);
		// Page two is only made visible by the slide animator's start callback.
		page2.setVisibility(View.INVISIBLE);

		nextTxt = (TextView) findViewById(R.id.nextTxt);
		nextTxt.setOnClickListener(this);

		title.setText("完善资料");

		// When opened from MatchFragment the back arrow is hidden and onBackPressed ignores back,
		// so the user can only leave by submitting.
		if ("MatchFragment".equals(from)) {
			backButton.setVisibility(View.GONE);
		}
		if ("MatchFragment".equals(from) && myInfo != null) {
			// The stored face is a relative path that is appended to the image base URL.
			String url = DeviceUtils.getImageBaseUrl() + myInfo.getFace();
			ImageLoader.getInstance().displayImage(url, faceImage, ViewUtils.getDisplayOptions(R.drawable.white_shape, 10), new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(final String imageUri, final View view) {}

				@Override
				public void onLoadingFailed(final String imageUri, final View view, final FailReason failReason) {}

				@Override
				public void onLoadingComplete(final String imageUri, final View view, final Bitmap loadedImage) {
					if (faceImage != null) {
						if (loadedImage != null) {
							faceImage.setImageBitmap(loadedImage);

							faceImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

							faceImage.setBackgroundResource(R.drawable.white_shape);
						}

					}
				}

				@Override
				public void onLoadingCancelled(final String imageUri, final View view) {}
			});

			personName.setText(myInfo.getNickname());
			personName.setSelection(personName.getText().length());
		}

		if (myInfo != null) {
			final int sexCode = myInfo.getSex(); // 性别
			final String strNikename = myInfo.getNickname();
			final String strBirthday = myInfo.getBirthday();
			// 将性别和姓名显示出来.
			inInitiation = true;
			// Codes 1 and 2 go through onClick so styling and the sex field are set exactly as for
			// a tap; any other code leaves sex null and the user must pick.
			if (sexCode == 1) {
				onClick(sexMale);
			} else if (sexCode == 2) {
				onClick(sexFemale);
			}

				// 微信登录时显示昵称和生日.
				if (PrefsManager.getInstance().getInt("KEY_WX_LOGIN") == 1) {
					// Nickname and birthday are only restored when the WeChat login flag equals 1.
					if (strNikename != null && !"".equals(strNikename)) {
						personName.setText(strNikename);
					}
					if (strBirthday != null && !"".equals(strBirthday)) {
						birthday.setText(strBirthday);
					}
				}

			// Cleared so later taps by the user do show the warning.
			inInitiation = false;
		}

		nickname = personName.getText().toString();
		// Snapshot of the starting form. Null concatenates as "null": sex "1", nickname "Mia", no
		// facePath and birthday "1995-03-02" give "1Mianull1995-03-02". Finish builds the same
		// string and just closes when it matches.
		initialValue = sex + nickname + facePath + birthday.getText();

	}

	ImageView faceImage;

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {

		/** 点击返回按钮 */
		case R.id.back:
			showExitConfirm();

			break;
		/** 性别选择 */
		case R.id.sexmale:
		case R.id.sexfemale:
			// Both ids share this case; this branch picks which button looks active and sets sex.
			if (v.getId() == R.id.sexmale) {
				sexMale.setBackgroundResource(R.drawable.regi_man_bg_jihuo);
				sexFemale.setBackgroundResource(R.drawable.regi_woman_bg);
				sexFemale.setTextColor(Color.parseColor("#484848"));
				sexMale.setTextColor(Color.parseColor("#ffffff"));
				sex = "1";
			} else if (v.getId() == R.id.sexfemale) {
				sexMale.setBackgroundResource(R.drawable.regi_man_bg);
				sexFemale.setBackgroundResource(R.drawable.regi_woman_bg_jihuo);
				sexFemale.setTextColor(Color.parseColor("#ffffff"));
				sexMale.setTextColor(Color.parseColor("#484848"));
				sex = "2";
			}

			// Every tap by the user, including re-taps, shows the warning.
			if (!inInitiation) {
				final ConfirmDialog confirmDialog = new ConfirmDialog(PersonDataActivity.this);

				confirmDialog.setMessage("性别选择好后将无法更改，请谨慎操作");
				confirmDialog.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						confirmDialog.dismiss();
					}
				});
				confirmDialog.show();
			}

			break;
		/** 拍照 头像选择 */
		case R.id.takephoto:
			// A fresh temp Uri is computed each time the sheet opens; it is null without storage.
			cameraUri = tempImageUri(); // 拍照Uri.
			final String[] photoItems = new String[]{"拍照", "从相册选择"};
			photoDialog = new ActionSheetDialog(this, photoItems);
			photoDialog.show();
			photoDialog.setOnItemClickListener(new ActionSheetDialog.OnItemClickListener() {
				@Override
				public void onItemClick(final Dialog dialog,
										final Object tag, final int position) {
					// Position 1 opens the camera and 2 the album; other positions are ignored.
					switch (position) {
					case 1: // 打开相机.
						takePhotoByCamera();
						break;

					case 2: // 打开本地相册.
						pickPhotoFromAlbum();
						break;
					default:
						break;
					}
				}
			});

			break;
		// 年龄设定
		case R.id.birthdaybtn:
			// Uses the Activity's managed dialogs, so onCreateDialog(1) builds the picker once and
			// later calls reuse it.
			showDialog(1);
			break;

		/** 第一屏的下一步按钮显示第二屏. */
		case R.id.nextTxt:
			// Page one slides left by its own width while page two enters from the right. With
			// width 1080, page1 goes 0 → -1080 and page2 goes 1080 → 0 over 200 ms.
			final float translateX = page1.getWidth() * -1;
			final float translateX2 = page2.getWidth();

			final ObjectAnimator animator = ObjectAnimator.ofFloat(page1, "translationX", 0, translateX);
			final ObjectAnimator animator1 = ObjectAnimator.ofFloat(page2, "translationX", translateX2, 0);
			animator.setDuration(200).addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(final Animator animation) {
				}

				@Override
				public void onAnimationRepeat(final Animator animation) {
				}

				@Override
				public void onAnimationEnd(final Animator animation) {
				}

				@Override
				public void onAnimationCancel(final Animator animation) {
				}
			});
			animator1.setDuration(200).addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(final Animator animation) {
					// Page two must be visible at the start so it is drawn while sliding; nextTxt
					// is disabled so a second tap cannot restart the animation.
					nextTxt.setEnabled(false);
					page2.setVisibility(View.VISIBLE);
					nextButton.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(final Animator animation) {
				}

				@Override
				public void onAnimationEnd(final Animator animation) {
					
					nextTxt.setEnabled(true);
					// Page one is hidden only after it has fully slid out.
					page1.setVisibility(View.INVISIBLE);
				}

				@Override
				public void onAnimationCancel(final Animator animation) {
				}
			});

			final AnimatorSet set = new AnimatorSet();
			set.playTogether(animator, animator1);
			set.start();
			break;

		case R.id.next:
			// Checks run in order: nickname, sex, birthday present, age from 18 to 99, unchanged
			// data, then avatar. The first failure shows a toast and stops.
			nickname = personName.getText().toString();

			if (nickname != null && !"".equals(nickname)) {
				// 提交.
				if (sex != null && (sex.equals("1") || sex.equals("2"))) {

					final String birthstr = (String) birthday.getText();
					if (birthstr == null || "".equals(birthstr)) {
						ViewUtils.showToast("请设置生日");
						return;
					}
					/** 年龄需要满18周岁 */
					if (Integer.valueOf(ViewUtils.getAge(birthstr)) < 18) {
						ViewUtils.showToast("嘿孩子，你还没年满18周岁哦");
						return;
					}
					if (Integer.valueOf(ViewUtils.getAge(birthstr)) >= 100) {
						ViewUtils.showToast("别闹，你的年龄太大了");
						return;
					}

					String resValueStr = sex + nickname + facePath + birthstr;
					if (initialValue.equals(resValueStr)) {
						finish();
					} else {
						// Without a stored profile nothing is submitted and no message is shown.
						if (myInfo != null) {
							// An avatar is required: either a newly cropped facePath or a
							// non-empty face already on the profile.
							if ((facePath != null && !"".equals(facePath))
									|| (!"".equals(myInfo.getFace()) && myInfo.getFace() != null)) {
								if (facePath != null && !"".equals(facePath)) {
									// 新头像先上传.
									if (facePath == null || "".equals(facePath)) {
										ViewUtils.showToast("请设置头像");
										return;
									}
									RequestParams params = new RequestParams();
									params.put("from", "face");
									File file = new File(facePath);
									// A cropped file that has vanished gives the same "set avatar"
									// toast instead of uploading.
									if (file.exists()) {
										try {
											Logger.getInstance().log(file.getAbsolutePath() + " | " + file.length());
											params.put("file", file);
										} catch (Exception e) {
											e.printStackTrace();
										}
										// 开始访问Api.
										nextButton.setEnabled(false);
										showLoading(true, "请稍后...");
										HttpClient.post(PersonDataActivity.this, ApiUrls.UPLOAD_PIC, params,
												new UploadPicHandler(PersonDataActivity.this, UploadPicResponse.class));
									} else {
										ViewUtils.showToast("请设置头像");
									}
								} else {
									// 沿用已有头像.
									submitProfile(sex, nickname, myInfo.getFace(), (String) birthday.getText());
								}
							} else {
								ViewUtils.showToast("请设置头像");
							}
						}
					}
				} else {
					ViewUtils.showToast("请选择性别");
				}
			} else {
				ViewUtils.showToast("请输入您的昵称");
			}
			break;
		default:
			break;
		}
	}

	/** 启动相机拍照. */
	private void takePhotoByCamera() {
		// The camera writes into cameraUri via EXTRA_OUTPUT, so onActivityResult reads the file
		// from that Uri instead of from the returned data.
		if (cameraUri == null) {
			ViewUtils.showToast("请插入内存卡");
		} else {
			final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
			intent.putExtra("orientation", 0);
			startActivityForResult(intent, cameraRequest);
		}
	}

	/** 打开相册选择头像. */
	private void pickPhotoFromAlbum() {
		final Intent intent = new Intent();
		intent.setType("image/*");
		// Before KitKat GET_CONTENT is used; later versions use OPEN_DOCUMENT with OPENABLE.
		// Either Uri is turned into a path by ViewUtils.getPathFromUri.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			intent.setAction(Intent.ACTION_GET_CONTENT);
		} else {
			intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
		}
		startActivityForResult(Intent.createChooser(intent, "头像选择"), albumRequest);
	}

	@Override
	protected Dialog onCreateDialog(final int id) {
		Dialog dialog = null;
		switch (id) {
		case 1:
			final Calendar calendar = Calendar.getInstance();

			String strBirth = null;
			try {
				strBirth = (String) birthday.getText();
			} catch (ClassCastException cce) {
				cce.printStackTrace();
			}
			// An empty birthday opens the picker at 1990-01-01.
			strBirth = (strBirth == null || "".equals(strBirth.trim())) ? "1990-01-01" : strBirth;
			int year = 1990;
			int month = 1;
			int day = 1;
			try {
				// parseBirthday never throws on bad text; it returns the current date instead.
				calendar.setTime(parseBirthday(strBirth));
				year = calendar.get(Calendar.YEAR);
				// Calendar.MONTH is zero-based, which is what DatePickerDialog expects, so it is
				// passed through unchanged.
				month = calendar.get(Calendar.MONTH);
				day = calendar.get(Calendar.DAY_OF_MONTH);
			} catch (Exception e) {
				year = 1990;
				month = 1;
			}
			final DatePickerDialog datePickerDialog = new DatePickerDialog(PersonDataActivity.this, dateSetListener, year,
					month, day);
			final DatePicker datePicker = datePickerDialog.getDatePicker();
			final Calendar today = Calendar.getInstance();
			// Limit min date to 100 year before
			calendar.set(today.get(Calendar.YEAR) - 100, today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
			datePicker.setMinDate(calendar.getTimeInMillis());
			datePicker.setMaxDate(System.currentTimeMillis());

			dialog = datePickerDialog;
			break;

		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	private static Date parseBirthday(final String strBirthday) {
		// Same yyyy-MM-dd form that dateSetListener writes into the birthday view.
		final SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date date;
		try {
			date = sdFormat.parse(strBirthday);
		} catch (ParseException e) {
			date = new Date();
		}
		return date;
	}

	/**
	 * setting the birthday logic.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(final DatePicker view, final int year, final int monthOfYear, final int dayOfMonth) {
			String birthSet;
			// monthOfYear is zero-based, so values 0–8 are months 1–9 and need a leading zero.
			// Year 1995, month 2, day 5 gives "1995-03-05"; month 10, day 21 gives "-11-21".
			if (monthOfYear < 9) {
				birthSet = year + "-0" + (monthOfYear + 1) + "-";
			} else {
				birthSet = year + "-" + (monthOfYear + 1) + "-";
			}
			if (dayOfMonth < 10) {
				birthSet += "0" + dayOfMonth;
			} else {
				birthSet += dayOfMonth;
			}

			birthday.setText(birthSet);
		}
	};

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Cancelled or failed results are ignored for every request code.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == albumRequest) {
				try {
					if (data != null) {
						if (photoDialog != null) {
							photoDialog.dismiss();
						}

						if (data.getData() != null) {

							// CropImageActivity takes a file path, so the content Uri is converted
							// first; an unresolved path shows a toast.
							String filePath = ViewUtils.getPathFromUri(this, data.getData());
							if (filePath == null || "".equals(filePath)) {
								ViewUtils.showToast("获取照片失败");
							} else {
								Intent intent = new Intent();
								intent.setClass(PersonDataActivity.this, CropImageActivity.class);
								intent.putExtra("uri", filePath);
								startActivityForResult(intent, cropRequest);
							}

						} else {
							ViewUtils.showToast("获取照片失败");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (requestCode == cameraRequest) {
				try {

					if (photoDialog != null) {
						photoDialog.dismiss();
					}
					// cameraUri is not kept across activity recreation; recomputing it is enough
					// because tempImageFile always yields the same file.
					if (cameraUri == null) {
						cameraUri = tempImageUri();
					}
					String filePath = ViewUtils.getPathFromUri(this, cameraUri);
					if (filePath == null || "".equals(filePath)) {
						ViewUtils.showToast("获取照片失败");
					} else {
						Intent intent = new Intent();
						intent.setClass(PersonDataActivity.this, CropImageActivity.class);
						intent.putExtra("uri", filePath);
						startActivityForResult(intent, cropRequest);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (requestCode == cropRequest) {
				try {
					// The crop returns its file under "backurl". That file is decoded and saved
					// again through saveBitmap, and facePath becomes the new path; if decoding
					// fails, the backurl path is kept.
					facePath = data.getStringExtra("backurl");
					Bitmap bitmap = BitmapFactory.decodeFile(facePath);
					if (bitmap != null) {
						facePath = ViewUtils.saveBitmap(PersonDataActivity.this, bitmap);
					}

					ImageLoader.getInstance().displayImage("file://" + facePath, faceImage, ViewUtils.getDisplayOptions(R.drawable.white_shape, 10), new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(final String imageUri, final View view) {}

						@Override
						public void onLoadingFailed(final String imageUri, final View view, final FailReason failReason) {}

						@Override
						public void onLoadingComplete(final String imageUri, final View view, final Bitmap loadedImage) {
							if (faceImage != null) {
								if (loadedImage != null) {
									faceImage.setImageBitmap(loadedImage);

									faceImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
									faceImage.setBackgroundResource(R.drawable.white_shape);
								}
							}
						}

						@Override
						public void onLoadingCancelled(final String imageUri, final View view) {}

					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 向服务器提交个人信息.
	 *
	 * @param sex1
	 * @param nickname1
	 * @param face1
	 * @param birthday1
	 */
	final void submitProfile(final String sex1, final String nickname1, final String face1, final String birthday1) {
		// Reached either from finish with the existing face or from UploadPicHandler with the
		// uploaded URL; sex has already been validated as "1" or "2", so parseInt succeeds.
		RequestParams params = new RequestParams();
		params.put("face", face1);
		params.put("sex", sex1);
		params.put("birthday", birthday1);
		params.put("nickname", nickname1);
		// One's own stored profile takes these once the server accepts them.
		myInfo.setSex(Integer.parseInt(sex1));
		myInfo.setNickname(nickname1);
		myInfo.setFace(face1);
		myInfo.setBirthday(birthday1);
		nextButton.setEnabled(false);
		showLoading(true, "请稍后...");
		HttpClient.post(PersonDataActivity.this, ApiUrls.SET_USER_BASE_INFO, params
				, new SetUserBaseInfoHandler(PersonDataActivity.this, SetUserBaseInfoResponse.class));
	}

	@Override
	public void onBackPressed() {
		// From MatchFragment the back key does nothing at all.
		if (!"MatchFragment".equals(from)) {
			showExitConfirm();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/** The new face is stored: the profile goes up with its url. */
	static class UploadPicHandler extends com.brivivan.miao.net.http.JSONHttpResponseHandler {
		/**
		 * Strong reference to the screen, used for its fields and for submitProfile.
		 */
		private final PersonDataActivity activity;

		UploadPicHandler(PersonDataActivity activity, Class cls) {
			super(cls);
			this.activity = activity;
		}

		@Override
		public void onSuccess(com.brivivan.miao.bean.http.receiver.HttpBaseResponse response) {
			UploadPicResponse upload = (UploadPicResponse) response;
			// A response without data is routed to onFailure, which only resets the loading state
			// and the button.
			if (upload.getData() == null) {
				onFailure(upload.getMsg());
				return;
			}
			activity.submitProfile(activity.sex, activity.nickname, upload.getData().getUrl(),
					activity.birthday.getText().toString());
		}

		@Override
		public void onFailure(String errorMsg) {
			// Hides the loading state and re-enables finish so the user can retry.
			activity.showLoading(false, null);
			activity.nextButton.setEnabled(true);
		}
	}

	/** The profile is complete: hot tags to pick when offered, else the main screen. */
	static class SetUserBaseInfoHandler extends com.brivivan.miao.net.http.JSONHttpResponseHandler {
		private final PersonDataActivity activity;

		SetUserBaseInfoHandler(PersonDataActivity activity, Class cls) {
			super(cls);
			this.activity = activity;
		}

		@Override
		public void onSuccess(com.brivivan.miao.bean.http.receiver.HttpBaseResponse response) {
			activity.showLoading(false, null);
			// Clears the flag that marks the profile as incomplete.
			PrefsManager.getInstance().putInt("KEY_PERFECT_INFO", 0);
			AppPreferences.getInstance().saveUserInformation(activity.myInfo);
			// Observers registered for FILTER_UPDATE_USERINFO receive the updated profile as a
			// neighbor object for the same uid.
			com.brivivan.miao.observer.ObserverCenter.getInstance().notifyObservers(activity.myInfo.toNeighbor(activity.myInfo.getUid()),
					new com.brivivan.miao.observer.ObserverFilter("FILTER_UPDATE_USERINFO"));
			// From MatchFragment the screen just closes and returns to its caller.
			if (!"MatchFragment".equals(activity.from)) {
				SetUserBaseInfoResponse info = (SetUserBaseInfoResponse) response;
				Intent intent = new Intent();
				// A returned tag leads to SelectTabActivity carrying it; otherwise the main screen
				// opens.
				if (info.getData() != null && info.getData().getTag() != null) {
					intent.setClass(activity, SelectTabActivity.class);
					intent.putExtra("tag", info.getData().getTag());
				} else {
					intent.setClass(activity, MainActivity.class);
				}
				activity.startActivity(intent);
			}
			activity.finish();
		}

		@Override
		public void onFailure(String errorMsg) {
			// Same recovery as an upload failure: stop loading and allow another submit.
			activity.showLoading(false, null);
			activity.nextButton.setEnabled(true);
		}
	}
}
