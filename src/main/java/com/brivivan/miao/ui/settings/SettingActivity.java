/*
 * Settings screen that builds its rows from stored preferences, many keyed by the current user id
 * plus a suffix, and routes row clicks through onClick to other screens, dialogs and API calls.
 * The who-likes-me, high-face and hidden-contacts choices are written back in onBackPressed, and
 * who-likes-me is also written after a VIP result in onActivityResult. A contacts change is also
 * broadcast through MessageNotifyCenter. The activity stays registered with that center while it
 * lives, and update() turns notification codes into the location row's status text. The
 * version-check response arrives through onSuccess.
 */
package com.brivivan.miao.ui.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.base.AppApplication;
import com.brivivan.miao.base.BaseActivity;
import com.brivivan.miao.im.cores.MessageNotifyCenter;
import com.brivivan.miao.manager.BubbleManager;
import com.brivivan.miao.net.AppApis;
import com.brivivan.miao.net.NetUtils;
import com.brivivan.miao.net.Urls;
import com.brivivan.miao.ui.dialog.DialogAlert;
import com.brivivan.miao.ui.dialog.DialogMenu;
import com.brivivan.miao.ui.dialog.DialogProgress;
import com.brivivan.miao.ui.dialog.DialogReturn;
import com.brivivan.miao.ui.interfaces.IMenuItemClickListerer;
import com.brivivan.miao.ui.login.findpwd.FindPwdResetActivity;
import com.brivivan.miao.ui.msg.MessageActivity;
import com.brivivan.miao.ui.update.UpdateInfo;
import com.brivivan.miao.ui.vip.VipActivity;
import com.brivivan.miao.ui.widget.SettingItemView;
import com.brivivan.miao.ui.widget.SettingNotifiyItemView;
import com.brivivan.miao.utils.AppUtils;
import com.brivivan.miao.utils.FileUtils;
import com.brivivan.miao.utils.FuncUtils;
import com.brivivan.miao.utils.SPUtils;
import com.brivivan.miao.utils.T;

import java.util.Observable;
import java.util.Observer;

public class SettingActivity extends BaseActivity implements
        SettingNotifiyItemView.OnCheckChangedListener ,Observer{
	/**
	 * Base context of the activity, used as the context for the no-new-version toast.
	 */
	private Context mContext;
	/**
	 * Holds the alert shown most recently; the clear-cache and logout confirmations both reassign
	 * it.
	 */
	private DialogAlert alert;// 提示对话框
	private TextView tvTitle;
	private SettingItemView itemChangePass, itemSuggestion, itemFrame,
			itemNotification, itemBubble, itemNewVersion, itemLocation,
			itemClearCache,itemUserAgreement;
	/**
	 * Of these rows, only who-likes-me and hide-contact get a check listener; the high-face state
	 * is read only in onBackPressed.
	 */
	private SettingNotifiyItemView setting_high_face,setting_who_like_me,setting_hide_contact;
	private TextView btnLogout;
	BubbleManager bubbleMgr;
	/**
	 * Value of the user's setting_contacts key when the screen opened; onBackPressed compares the
	 * toggle against it so that it notifies and saves only on a change.
	 */
	private boolean hideContact=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		mContext = getBaseContext();
		// initView must run first because it assigns the view fields that init, initListener and
		// umengUpdate dereference.
		initView();
		init();
		initListener();
		umengUpdate();
		
		bubbleMgr = new BubbleManager();
		
		// Registration lets update() receive location-status bundles; onDestroy undoes it.
		MessageNotifyCenter.getInstance().register(this);
	}
	@Override
	protected void onDestroy() {
		MessageNotifyCenter.getInstance().unregister(this);
		super.onDestroy();
	}

	/**
	 * All clicks go to onClick, which dispatches on the view id.
	 */
	private void initListener() {
		itemChangePass.setOnClickListener(this);
		itemBubble.setOnClickListener(this);
		itemFrame.setOnClickListener(this);
		itemNotification.setOnClickListener(this);
		itemLocation.setOnClickListener(this);
		itemClearCache.setOnClickListener(this);
		itemNewVersion.setOnClickListener(this);
		itemSuggestion.setOnClickListener(this);
		itemUserAgreement.setOnClickListener(this);
		setting_who_like_me.setonCheckChangedListener(this);
		setting_hide_contact.setonCheckChangedListener(this);
	}

	private void initView() {
		findViewById(R.id.back).setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.title);
		tvTitle.setCompoundDrawables(null, null, null, null);
		tvTitle.setText(R.string.setting);
		findViewById(R.id.right).setVisibility(View.INVISIBLE);

	    setting_high_face = (SettingNotifiyItemView) getView(R.id.setting_high_face);
		setting_who_like_me = (SettingNotifiyItemView) getView(R.id.setting_who_like_me);
		setting_hide_contact = (SettingNotifiyItemView) getView(R.id.setting_hide_contact);
		
		itemChangePass = (SettingItemView) findViewById(R.id.setting_changepass);
		itemNotification =(SettingItemView) findViewById(R.id.setting_notification);
		itemBubble = (SettingItemView) findViewById(R.id.setting_bubble);
		itemFrame = (SettingItemView) findViewById(R.id.setting_frame);
		itemLocation = (SettingItemView) findViewById(R.id.setting_location);
		itemClearCache = (SettingItemView) findViewById(R.id.setting_clear_cache);
		itemNewVersion = (SettingItemView) findViewById(R.id.setting_new_version);
		itemSuggestion = (SettingItemView) findViewById(R.id.setting_suggestion);
		itemUserAgreement= (SettingItemView)  findViewById(R.id.setting_user_agreement);
		
		btnLogout = (TextView) findViewById(R.id.btn_logout);
		btnLogout.setText(R.string.setting_logout);

		btnLogout.setOnClickListener(this);
		
		// The location row reads as in progress only when the roam flag is 1 and this user's
		// city_location flag is true; update() later flips it on codes 505 and 506.
		showlocationTips(SPUtils.getInt("roam", 0) == 1&& SPUtils.getBoolean(SPUtils.Impl.getUid()+ "city_location", false));
		
		// After a third-party login (is_thirdLogin, written by every login), the change-password item is hidden.
		if (SPUtils.getBoolean("is_thirdLogin", false)) {
			itemChangePass.setVisibility(View.GONE);
		}
		
		// The high-face row exists only when the high_score flag is 1, and its checked state comes
		// from the per-user high_score key.
		if (SPUtils.getInt("high_score", 0)==1) {//高颜值隐藏item
			setting_high_face.setVisibility(View.VISIBLE);
			setting_high_face.setChecked(SPUtils.getBoolean(SPUtils.Impl.getUid()+"high_score",false));
		} else {
			setting_high_face.setVisibility(View.GONE);
		}
		
		// The toggle starts checked only when the like_me flag is 1 and the user's stored choice
		// is true; otherwise it keeps its layout state.
		if (SPUtils.getInt("like_me", 0)==1&& SPUtils.getBoolean(SPUtils.Impl.getUid()+ "who_like_me", false)) {//喜欢我的人item
			setting_who_like_me.setChecked(true);
		}
		
		hideContact=SPUtils.getBoolean(SPUtils.Impl.getUid()+"setting_contacts",false);
		if (hideContact) {//通讯录好友item
			setting_hide_contact.setChecked(true);
		}
	}

	private void init() {
		itemFrame.setTextTitle(R.string.setting_frame);
		itemBubble.setTextTitle(R.string.setting_bubble);
		itemChangePass.setTextTitle(R.string.setting_changepass);
		itemLocation.setTextTitle(R.string.setting_location);
		itemNotification.setTextTitle(R.string.setting_notification);
		itemClearCache.setTextTitle(R.string.setting_clean_cache);
		itemNewVersion.setTextTitle(R.string.setting_new_version);
		// The state text starts as the installed version name; umengUpdate may replace it with a
		// newer version label.
		itemNewVersion.setTextState(AppUtils.getVersionName());
		itemSuggestion.setTextTitle(R.string.setting_suggestion);
		itemUserAgreement.setTextTitle(R.string.setting_user_agreement);
		
		setting_high_face.setTextTitle(R.string.setting_only_high_face);
		setting_who_like_me.setTextTitle(R.string.setting_who_like_me);
		setting_hide_contact.setTextTitle(R.string.setting_hide_contact);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Once this flag is stored, umengUpdate's has_look_setting test stops showing the dot on
		// later visits.
		SPUtils.putBoolean("has_look_setting", true);
		SPUtils.putBoolean("has_look_setting_update", true);
		
	}



	@Override
	public void onSuccess(String url, Object obj) {
		super.onSuccess(url, obj);
		// Only version-check responses are handled. An update is announced when status is 1 and
		// update_type is positive, by broadcasting the UpdateInfo in a Bundle under extra "b". Any
		// other status or type shows a toast, and a null or non-UpdateInfo result is ignored.
		if (Urls.VERSION_CHECK.equals(url)) {
			if (obj != null && obj instanceof UpdateInfo) {
				UpdateInfo info = (UpdateInfo) obj;
				if (info.getStatus() == 1
						&& info.getUpdate_type() > 0) {
					Bundle b = new Bundle();
					b.putSerializable("updateInfo", info);
					Intent in = new Intent();
					in.setAction("com.liehuo.im.update");
					in.putExtra("b", b);
					sendBroadcast(in);
				} else {
					T.show(mContext, "未发现新版本");
				}
			}
		
		}
	}

	@Override
	public void onClick(View v) {
		Intent in;
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.setting_notification:
			in = new Intent(this, SettingNotificationActivity.class);
			this.startActivity(in);
			break;

		// Without the roam flag at 1, the VIP screen opens with code 21004 and request 5; with it,
		// the city picker opens with request 3. onActivityResult ignores both results.
		case R.id.setting_location: 
			if (SPUtils.getInt("roam", 0) != 1) {
				Intent mIntent = new Intent(this, VipActivity.class);
				mIntent.putExtra("vip", 21004);
				startActivityForResult(mIntent, 5);
			}
			else {
				in = new Intent(this, CityLocationActivity.class);
				this.startActivityForResult(in, 3);
			}
			break;
		case R.id.setting_frame:
			in = new Intent(this, FrameShopActivity.class);
			this.startActivity(in);
			break;
		case R.id.setting_bubble:
			in = new Intent(this, BubbleShopActivity.class);
			this.startActivity(in);
			break;
		case R.id.setting_changepass:
			resetPwd(1);
			break;
		// Feedback reuses the chat screen, addressed to user id 10000 with an empty avatar and the
		// localized feedback name.
		case R.id.setting_suggestion:
			Intent feedbackIntent = new Intent();
			feedbackIntent.setClass(this, MessageActivity.class);
			feedbackIntent.putExtra("userName", getResources().getString(R.string.feedback));
			feedbackIntent.putExtra("avatar", "");
			feedbackIntent.putExtra("userId", "10000");
			
			this.startActivity(feedbackIntent);
			break;
		case R.id.setting_user_agreement:
			// Without a network the agreement page is not opened; a tip is shown and the case
			// breaks out early.
			if (!NetUtils.isNetworkAvailable(AppApplication.getInstance())) {
				T.show(getString(R.string.setting_agreement_tips));
				break;
			}
			in = new Intent(this, WebActivity.class);
			this.startActivity(in);
			break;
		case R.id.setting_clear_cache:
			// The alert is shown before its title, content and buttons are set; the keep button
			// gets a null listener.
			alert = new DialogAlert(this);
			alert.show();
			alert.setTitle("提示");
			alert.setContent("确定要清除缓存文件吗？");
			alert.setOKButton("清除", new DialogAlert.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int i) {
					// The deletion runs on a worker thread while the progress dialog shows. The
					// dialog is dismissed 1500 ms after deleteDir returns.
					final Handler mHandler = new Handler();
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							final DialogProgress deleting = new DialogProgress(SettingActivity.this);
							deleting.show();
							deleting.setCanceledOnTouchOutside(false);
							deleting.setMsg("缓存清理中，请稍候...");
							new Thread(new Runnable() {

								@Override
								public void run() {
									FileUtils.deleteDir(FileUtils.getSDCardBasePath(getApplicationContext()) + "/LieHuo/",false);
									mHandler.postDelayed(new Runnable() {

										@Override
										public void run() {
											deleting.dismiss();
										}
									}, 1500);
								}
							}).start();
						}
					});
				}
			});
			alert.setCancelButton("保留", null);
			break;
		case R.id.setting_new_version:
			AppApis.checkUpdate(this);
			break;
		case R.id.btn_logout:
			showMenu();
			break;
		}
	}

	/**
	 * Opens the reset-password screen as a logged-in user, prefilled with the stored phone and an
	 * empty check code. Request code 1 returns to onActivityResult, where it does nothing.
	 */
	private void resetPwd(int requestCode) {
		Intent in = new Intent(this, FindPwdResetActivity.class);// 重置密码
		in.putExtra("phone", SPUtils.getString("phone", ""));
		in.putExtra("hasLogin", true);
		in.putExtra("checkcode", "");
		startActivityForResult(in, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are dropped for every request code. Request 2 logs the user
		// out.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:// 重置密码
				break;
			case 2:// 退出登录
				AppApplication.getInstance().logOut(this, null);
				break;
			case 3:
			case 5:// the roam VIP opened from the location item, which leaves the toggle alone
				break;
			// Request 4 comes from VipActivity opened by the who-likes-me toggle. A missing
			// "changed" extra counts as false, which unchecks the toggle and stores false.
			case 4:
				boolean b=data.getBooleanExtra("changed", false);
				setting_who_like_me.setChecked(b);
				SPUtils.putBoolean(SPUtils.Impl.getUid() + "who_like_me",b);
				
				break;
			default:
				break;
			}
			
		}
		
	}

	@Override
	public void update(Observable observable, Object data) {
		if (data != null) {
			final Bundle b = (Bundle) data;
			final int method = b.getInt("method");
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (method == 505) {
						showlocationTips(true);
					} else if (method == 506) {
						showlocationTips(false);
					}
				}
			});
		}
	}
	
	@Override
	public void onBackPressed() {
		//保存 3个设置项
		SPUtils.putBoolean(SPUtils.Impl.getUid() + "who_like_me", setting_who_like_me.isChecked());
		if (setting_high_face.getVisibility()==View.VISIBLE) {//如果有这项功能
			SPUtils.putBoolean(SPUtils.Impl.getUid() + "high_score", setting_high_face.isChecked());
		}

		if (hideContact != setting_hide_contact.isChecked()) {
			boolean showContact=setting_hide_contact.isChecked();
			//通知
			Bundle b = new Bundle();
			b.putInt("method",showContact? 509: 510);
			MessageNotifyCenter.getInstance().doNotify(b);
			//保存
			SPUtils.putBoolean(SPUtils.Impl.getUid() + "setting_contacts", showContact);
		}
		
		super.onBackPressed();
	}
	/**
	 * Sets the location row's state text to the in-progress string, or clears it.
	 */
	private void showlocationTips(boolean ing) {
		if (ing) {
			itemLocation.setTextState(getString(R.string.setting_location_ing));
		} else {
			itemLocation.setTextState("");
		}
	}

	/**
	 * Shows a label when either stored code is non-empty and differs from the installed version
	 * name. Example: installed 2.0, version_code 2.1 and update_version_code empty gives 2.1. With
	 * version_code 2.1 and update_version_code 2.2 the two differ, so 2.2 is shown. The dot also
	 * needs has_look_setting unset or SPUtils.Impl.hasLookSetting() false.
	 */
	private void umengUpdate() {
		String versionCode = SPUtils.getString("version_code", "");
		String updateVersionCode = SPUtils.getString("update_version_code", "");
		if ((!FuncUtils.isEmpty(versionCode) && !TextUtils.equals(AppUtils.getVersionName(), versionCode)) ||!FuncUtils.isEmpty(updateVersionCode) && !TextUtils.equals(AppUtils.getVersionName(), updateVersionCode)) {
			if (TextUtils.equals(versionCode, updateVersionCode) || FuncUtils.isEmpty(updateVersionCode)){
				itemNewVersion.setTextState("发现新版本：" + versionCode);
			}
			else if (!FuncUtils.isEmpty(updateVersionCode)){
				itemNewVersion.setTextState("发现新版本：" + updateVersionCode);
			}
			
			if (!SPUtils.getBoolean("has_look_setting", false)
					|| !SPUtils.Impl.hasLookSetting())
				itemNewVersion.setDotVisibility(View.VISIBLE);
		}
	}

	/**
	 * Only the top and bottom items are made visible. The listener treats position -1 as logout
	 * and -2 as app exit, and each is confirmed through showDialogAlert.
	 */
	private void showMenu() {
		final DialogMenu menuDialog = new DialogMenu(this);
		menuDialog.setOnMenuItemClickListener(new IMenuItemClickListerer() {
			@Override
			public void onMenuItemClick(int position) {
				switch (position) {
				case -1://退出登录
					showDialogAlert(position,getString(R.string.setting_logout_user_tips));
					break;
				case -2://退出应用
					showDialogAlert(position,getString(R.string.setting_logout_chujian_tips));
					break;
				}
			}
		});
		menuDialog.setMenuItemTopText(View.VISIBLE, getResources().getString(R.string.setting_logout_user));
		menuDialog.setMenuItemMiddle1Text(View.GONE, null);
		menuDialog.setMenuItemMiddle2Text(View.GONE, null);
		menuDialog.setMenuItemBottomText(View.VISIBLE, getResources().getString(R.string.setting_logout_chujian));
		menuDialog.show();
	}

	/**
	 * The title and the confirm action depend on pos. For -1, confirming calls the logout API and
	 * then the application's logOut; any other position exits the app.
	 */
	private void showDialogAlert(final int pos,final String msg) {
		alert = new DialogAlert(this);
		alert.show();
		if (pos == -1) {
			alert.setTitle("是否退出?");
		} else {
			alert.setTitle("是否关闭?");
		}
		alert.setContent(msg);
		alert.setOKButton(getString(R.string.ok), new DialogAlert.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int i) {
				if (pos == -1) {
					AppApis.logout(SettingActivity.this);
					AppApplication.getInstance().logOut(SettingActivity.this,null);
				} else {
					AppApplication.getInstance().exit(SettingActivity.this);
				}
			}
		});
		alert.setCancelButton(getString(R.string.cancel), null);
	}

	@Override
	public void onCheckChangedListener(View buttonView, boolean isChecked) {
		int id=buttonView.getId();
		switch (id) {
		case R.id.setting_who_like_me:
			if (SPUtils.getInt("like_me", 0)==0&& isChecked) {//显示弹窗
				final DialogReturn d=new DialogReturn(this);
				d.show();
				d.setCancelable(false);
				d.setCanceledOnTouchOutside(false);
				d.hideReturnBtn();
				d.setDialogClickListener(new DialogReturn.DialogReturnListener() {
					
					@Override
					public void onDialogReturnClick(int btn) {
						if (btn==1) {
							Intent mIntent = new Intent(SettingActivity.this, VipActivity.class);
							mIntent.putExtra("vip", 21003);
							startActivityForResult(mIntent, 4);
						}
						 setting_who_like_me.setChecked(false);
					}
				});
				d.setOnKeyListener(new DialogInterface.OnKeyListener()
				{
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
					                     KeyEvent event) {
						if(keyCode==KeyEvent.KEYCODE_BACK||keyCode==KeyEvent.KEYCODE_MENU||keyCode==KeyEvent.KEYCODE_HOME)
						{
							dialog.dismiss();
							setting_who_like_me.setChecked(false);
							return true;
						}
						return false;
					}

				});
			}
			break;
	
		default:
			break;
		}
	
		
	}
	
}
