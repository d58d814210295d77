/*
 * Notification settings screen. Seven toggles load from local preferences with defaults, and each
 * change is saved locally at once. The match, receive-all and thumb toggles are also synced with
 * the server. On start it requests the server values, and onSuccess overwrites those three toggles
 * and their keys; the Done button sends them back. A successful save, or a failed one, closes the
 * screen.
 */
package com.brivivan.miao.ui.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.base.BaseActivity;
import com.brivivan.miao.net.AppApis;
import com.brivivan.miao.net.Urls;
import com.brivivan.miao.ui.widget.SettingNotifiyItemView;
import com.brivivan.miao.utils.SPUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知设置
 */
public class SettingNotificationActivity extends BaseActivity implements SettingNotifiyItemView.OnCheckChangedListener {

	private TextView tvTitle;
	private SettingNotifiyItemView setting_match, setting_zan,setting_detail;
	private SettingNotifiyItemView setting_recive, setting_vibar,setting_voice,setting_callin;
	private SettingNotifiyItemView setting_hello,setting_night;
	/**
	 * Groups the sub-options; it is visible only while the receive-all toggle is checked.
	 */
	private LinearLayout linear_setting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_notification);
		initView();
		// init shows the local values first; the server reply handled in onSuccess then overwrites
		// the match, receive and thumb toggles.
		init();
		initData();
	}

	private void initView() {
		findViewById(R.id.back).setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.title);
		tvTitle.setCompoundDrawables(null, null, null, null);
		tvTitle.setText(R.string.setting_notification);
		Button btnOK = (Button) getView(R.id.right);
		btnOK.setVisibility(View.VISIBLE);
		btnOK.setText(R.string.btn_done);
		btnOK.setOnClickListener(this);
		setting_match = (SettingNotifiyItemView) findViewById(R.id.setting_notify_recive_match);
		setting_zan = (SettingNotifiyItemView) findViewById(R.id.setting_notify_recive_zan);
		setting_recive = (SettingNotifiyItemView) findViewById(R.id.setting_notify_recive);
		setting_vibar = (SettingNotifiyItemView) findViewById(R.id.setting_notify_vibar);
		setting_voice = (SettingNotifiyItemView) findViewById(R.id.setting_notify_voice);
		setting_callin = (SettingNotifiyItemView) findViewById(R.id.setting_callin_mode);
		setting_detail= (SettingNotifiyItemView) findViewById(R.id.setting_notify_detail);
		
		setting_hello= (SettingNotifiyItemView) findViewById(R.id.setting_notify_hello);
		setting_night= (SettingNotifiyItemView) findViewById(R.id.setting_notify_night);
		linear_setting=(LinearLayout) findViewById(R.id.linear_setting);
		
	}

	private void init() {
		setting_match.setTextTitle(R.string.setting_recivce_match);
		setting_zan.setTextTitle(R.string.setting_recivce_zan);
		setting_recive.setTextTitle(R.string.setting_recivce);
		setting_vibar.setTextTitle(R.string.setting_vibar);
		setting_voice.setTextTitle(R.string.setting_voice);
		setting_callin.setTextTitle(R.string.setting_callin);
		setting_detail.setTextTitle(R.string.setting_notify);
		
		setting_hello.setTextTitle(R.string.setting_notify_hello);
		setting_night.setTextTitle(R.string.setting_notify_night);
		//默认开启逻辑
		setting_match.setChecked(SPUtils.getBoolean("match", true));
		setting_zan.setChecked(SPUtils.getBoolean("zan", true));
		setting_recive.setChecked(SPUtils.getBoolean("recevie", true));
		setting_voice.setChecked(SPUtils.getBoolean("voice", true));
		setting_callin.setChecked(SPUtils.getBoolean("callin", false));
		setting_vibar.setChecked(SPUtils.getBoolean("vibor", true));
		setting_detail.setChecked(SPUtils.getBoolean("detail", true));
		
		// Listeners are attached after the loading setChecked calls, so any change callback from
		// loading finds no listener yet.
		setting_recive.setonCheckChangedListener(this);
		setting_voice.setonCheckChangedListener(this);
		setting_callin.setonCheckChangedListener(this);
		setting_vibar.setonCheckChangedListener(this);
		setting_detail.setonCheckChangedListener(this);
		setting_zan.setonCheckChangedListener(this);
		setting_match.setonCheckChangedListener(this);
		if (!setting_recive.isChecked()) {
			linear_setting.setVisibility(View.GONE);
		} else {
			linear_setting.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 获取通知信息
	 */
	private void initData() {
		AppApis.getSetting(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right:
			// The server uses inverted values: 0 means on and 1 means off. For example, a checked
			// match toggle sends matched = 0.
			int matched = setting_match.isChecked() ? 0 : 1;
			int news = setting_recive.isChecked() ? 0 : 1;
			int thumb = setting_zan.isChecked() ? 0 : 1;
			// A successful save arrives in onSuccess under a URL other than GET_USER_SET and
			// closes the screen.
			AppApis.setSetting(matched, news, thumb, this);
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckChangedListener(View buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.setting_notify_recive_match:// 配对
			SPUtils.putBoolean("match", isChecked);
			break;
		case R.id.setting_notify_recive_zan:// 赞
			SPUtils.putBoolean("zan", isChecked);
			break;
		case R.id.setting_notify_recive:// 全部
			SPUtils.putBoolean("recevie", isChecked);//true false代理linear_setting
			if (isChecked) {
				linear_setting.setVisibility(View.VISIBLE);
			} else {
				linear_setting.setVisibility(View.GONE);
			}
			break;
		case R.id.setting_notify_vibar://震动
			SPUtils.putBoolean("vibor", isChecked);
			
			break;
		case R.id.setting_notify_voice://声音
			SPUtils.putBoolean("voice", isChecked);
			break;
		case R.id.setting_notify_detail:
			SPUtils.putBoolean("detail", isChecked);
			break;
		
		case R.id.setting_callin_mode:
			SPUtils.putBoolean("callin", isChecked);
			break;
		}
	}

	@Override
	public void onSuccess(String url, Object obj) {
		super.onSuccess(url, obj);
		// The reply is parsed as a JSON string. Example: {"matched":0,"news":1,"thumb":0} checks
		// match and zan, unchecks receive and stores the same values. All three ints are read
		// before any toggle changes, so a missing key or bad JSON leaves the toggles unchanged.
		if (Urls.GET_USER_SET.equals(url)) {
			try {
				JSONObject object = new JSONObject((String) obj);
				int matched = object.getInt("matched");
				int news = object.getInt("news");
				int thumb = object.getInt("thumb");

				setting_match.setChecked(matched == 0 ? true : false);
				setting_recive.setChecked(news == 0 ? true : false);
				setting_zan.setChecked(thumb == 0 ? true : false);
				
				SPUtils.putBoolean("recevie",  news == 0 ? true : false);
				SPUtils.putBoolean("match", matched == 0 ? true : false);
				SPUtils.putBoolean("zan", thumb == 0 ? true : false);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// Any other successful URL, such as the save request, closes the screen.
			finish();
		}
	}

	@Override
	public void onFailure(int code, String url, String error) {
		super.onFailure(code, url, error);
		// Only a failed save closes the screen; a failed load keeps the local values shown.
		if (TextUtils.equals(Urls.SET_USER_SET, url)) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
