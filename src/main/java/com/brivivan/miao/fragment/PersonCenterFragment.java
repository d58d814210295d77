/*
 * Shows the signed-in user's settings screen: a profile header with avatar, three notification
 * toggles, password change, update check, about page and logout. onCreate reads the uid argument
 * and the own uid from preferences. onCreateView binds the views, routes their clicks to onClick
 * and paints the toggle icons from a notice setting stored as JSON. onResume reloads the cached
 * user to show the nickname and avatar, and may hide the password row. The sound toggle is saved
 * locally at once, while the two notify toggles go through syncNotifySetting, whose reply is
 * handed to SettingResponseHandler with this fragment and the toggle type.
 */
package com.brivivan.miao.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.activity.ModifyPasswordActivity;
import com.brivivan.miao.bean.common.UserInformation;
import com.brivivan.miao.bean.http.receiver.HttpBaseResponse;
import com.brivivan.miao.db.AppPreferences;
import com.brivivan.miao.editactivity.PersonCenterActivity;
import com.brivivan.miao.emoji.EmojiconTextView;
import com.brivivan.miao.model.Neighbor;
import com.brivivan.miao.net.http.HttpClient;
import com.brivivan.miao.setting.AboutActivity;
import com.brivivan.miao.setting.NoticeSetting;
import com.brivivan.miao.utils.ActivityUtil;
import com.brivivan.miao.utils.ApiUrls;
import com.brivivan.miao.utils.DeviceUtils;
import com.brivivan.miao.utils.PrefsManager;
import com.brivivan.miao.utils.SoundPlayer;
import com.brivivan.miao.utils.UpdateCallback;
import com.brivivan.miao.utils.ViewUtils;
import com.brivivan.miao.view.PullScrollView;
import com.brivivan.miao.view.dialog.ConfirmDialog;
import com.brivivan.miao.view.dialog.LoadingDialog;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 选项栏fragment
 * 
 */
public class PersonCenterFragment extends BaseFragment implements
		View.OnClickListener {
	/**
	 * Given both background images in onCreateView; the avatar is later loaded into the lower one.
	 */
	private PullScrollView scrollView;
	private ImageView backgroundImg;
	private ImageView backgroundImgAbove;
	private LinearLayout settingTopLayout;
	private EmojiconTextView usernameTv;
	/**
	 * Toggle for the notify_near flag; tapping it sends request type 1.
	 */
	TextView pdTv;
	/**
	 * Toggle for the notify flag; tapping it sends request type 2.
	 */
	TextView ltTv;
	private TextView voiceTv;// 语音
	private RelativeLayout mmLayout;// 密码
	private TextView underChangePsdLine;// 密码
	private TextView nowVersionTv;
	private RelativeLayout gxLayout;
	private RelativeLayout aboutLayout;
	private TextView exitLoginBtn;
	/**
	 * Refreshed on every onResume; onClick declares a local of the same name, which hides this
	 * field there.
	 */
	private UserInformation userInformation;
	private String myUid;
	/**
	 * Overwritten in onCreate by the "uid" argument, so the empty default only holds before that.
	 */
	private String uid = "";
	private TextView miaoIdTv;
	/**
	 * At most one loading dialog is held; showLoading dismisses the old one before making a new
	 * one.
	 */
	private LoadingDialog loadingDialog;
	/**
	 * Shared by icon painting, the sound toggle and request building; the sound toggle writes this
	 * same object back to preferences as JSON.
	 */
	NoticeSetting noticeSetting;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() must be non-null, so the fragment has to be created with an arguments
		// bundle or the next line throws.
		Bundle bundle = getArguments();
		uid = bundle.getString("uid");
		myUid = PrefsManager.getInstance().getString("KEY_UID");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_personcenter, null);
		scrollView = (PullScrollView) view.findViewById(R.id.scroll_view);
		backgroundImg = (ImageView) view.findViewById(R.id.background_img);
		miaoIdTv = (TextView) view.findViewById(R.id.miaoid);
		backgroundImgAbove = (ImageView) view
				.findViewById(R.id.background_img_above);
		scrollView.setViews(backgroundImg, backgroundImgAbove);
		settingTopLayout = (LinearLayout) view
				.findViewById(R.id.setting_top_layout);
		usernameTv = (EmojiconTextView) view
				.findViewById(R.id.setting_username_tv);// 用户昵称
		pdTv = (TextView) view.findViewById(R.id.setting_pd_tv);// 偶遇提醒
		ltTv = (TextView) view.findViewById(R.id.setting_lt_tv);// 聊天提醒
		voiceTv = (TextView) view.findViewById(R.id.setting_voice_tv);// 声音
		mmLayout = (RelativeLayout) view.findViewById(R.id.setting_mm_layout);// 密码
		underChangePsdLine = (TextView) view
				.findViewById(R.id.line_underchangepsd);
		nowVersionTv = (TextView) view.findViewById(R.id.nowversion);// 当前版本
		gxLayout = (RelativeLayout) view.findViewById(R.id.setting_gx_layout);// 更新
		aboutLayout = (RelativeLayout) view
				.findViewById(R.id.setting_about_layout);// 关于
		exitLoginBtn = (TextView) view.findViewById(R.id.exit_login_btn);// 退出
		settingTopLayout.setOnClickListener(this);
		pdTv.setOnClickListener(this);
		ltTv.setOnClickListener(this);
		voiceTv.setOnClickListener(this);
		mmLayout.setOnClickListener(this);
		gxLayout.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);
		exitLoginBtn.setOnClickListener(this);
		// Parsed before updateNoticeIcons is called, because the icons are drawn from this object.
		noticeSetting = NoticeSetting.fromJson(AppPreferences.getInstance()
				.getString("KEY_NOTICE_SETTING"));
		updateNoticeIcons(noticeSetting);
		nowVersionTv.setText("当前版本 " + DeviceUtils.getVersionName(getActivity()));
		miaoIdTv.setText("Miao ID: " + myUid);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_top_layout:// 个人信息
			Intent intent = new Intent();
			intent.setClass(getActivity(), PersonCenterActivity.class);
			// Read again from preferences instead of from the field, so the tap uses the latest
			// cached profile; when nothing is cached, the tap does nothing.
			UserInformation userInformation = AppPreferences.getInstance()
					.getUserInformation(myUid);
			if (userInformation != null) {
				Neighbor neighbor = new Neighbor(userInformation.getUid());
				neighbor.setAbout_me(userInformation.getAbout_me());
				neighbor.setBirthday(userInformation.getBirthday());
				neighbor.setBirthplace(userInformation.getBirthplace());
				// Without photos, a one-item list is built from the face path plus its version.
				// For example, face "a.jpg" and version 3 give "a.jpg?version=3", without the
				// image base URL that onResume adds.
				if (userInformation.getPhoto_list() != null
						&& userInformation.getPhoto_list().size() != 0) {
					neighbor.setPhoto_list(userInformation.getPhoto_list());
				} else {
					ArrayList<String> dataList = new ArrayList<String>();
					dataList.add(userInformation.getFace() + "?version="
							+ userInformation.getVersion());
					neighbor.setPhoto_list(dataList);
				}
				neighbor.setProfession(userInformation.getProfession());
				neighbor.setSex(userInformation.getSex());
				neighbor.setStar(userInformation.getStar());
				neighbor.setUver(userInformation.getVersion());
				neighbor.setNickname(userInformation.getNickname());
				neighbor.setLike_me(userInformation.getLike_me());
				neighbor.setMoment_num(userInformation.getMoment_num());
				neighbor.setPraise_num(userInformation.getPraise_num());
				neighbor.setIslike(userInformation.getIslike());
				neighbor.setSelftags(userInformation.getSelftags());
				neighbor.setWant(userInformation.getWant());
				neighbor.setMood(userInformation.getMood());
				neighbor.setSchool(userInformation.getSchool());
				neighbor.setOftenplace(userInformation.getOftenplace());
				neighbor.setDataper(userInformation.getDataper());
				// Passed as an object extra, so Neighbor must be Serializable or Parcelable for
				// putExtra to accept it.
				intent.putExtra("neighbor", neighbor);
				intent.putExtra("from_activity", "PersonalCenterFragment");
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.push_right_in,
						R.anim.activity_no_anim);
			}
			break;
		case R.id.setting_pd_tv:
			// Disabled before the request so repeat taps cannot send a second request while one is
			// pending.
			pdTv.setEnabled(false);
			syncNotifySetting(1);
			break;
		case R.id.setting_lt_tv:
			ltTv.setEnabled(false);
			syncNotifySetting(2);
			break;
		case R.id.setting_voice_tv:
			// Handled only on the device: flip the flag, apply it to the sound player, persist the
			// JSON, then repaint. No request is sent.
			noticeSetting.setVoice(!noticeSetting.isVoice());
			SoundPlayer.getInstance().setEnabled(noticeSetting.isVoice());
			AppPreferences.getInstance().putString(
					"KEY_NOTICE_SETTING",
					noticeSetting.toJson());
			updateNoticeIcons(noticeSetting);
			break;
		case R.id.setting_mm_layout:
			intent = new Intent();
			intent.setClass(getActivity(), ModifyPasswordActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.push_right_in,
					R.anim.activity_no_anim);
			break;
		case R.id.setting_gx_layout:
			ActivityUtil.trackUpdateClick(getActivity());
			ViewUtils.checkUpdate(getActivity(),
					new UpdateCallback(getActivity(), true));
			break;
		case R.id.setting_about_layout:
			ActivityUtil.trackAboutClick(getActivity());
			intent = new Intent();
			intent.setClass(getActivity(), AboutActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.push_right_in,
					R.anim.activity_no_anim);
			break;
		case R.id.exit_login_btn:// 退出
			final ConfirmDialog exitLoginDialog = new ConfirmDialog(
					getActivity());
			// Both listeners get this fragment and the dialog, so they can act on the screen and
			// close the dialog.
			exitLoginDialog.setMessage("确认退出？");
			exitLoginDialog.setNegativeButton("取消", new ExitCancelListener(
					this, exitLoginDialog));
			exitLoginDialog.setPositiveButton("退出", new ExitConfirmListener(
					this, exitLoginDialog));
			exitLoginDialog.show();
			// Counted when the dialog opens, whether or not the user then confirms.
			ActivityUtil.trackExitClick(getActivity());
			break;
		default:
			break;
		}
	}

	// 供回调类刷新提醒图标
	static void refreshNoticeIcons(PersonCenterFragment fragment,
			NoticeSetting noticeSetting) {
		// Static and package-visible so that callback classes in this package can reach the
		// private updateNoticeIcons.
		fragment.updateNoticeIcons(noticeSetting);
	}

	/**
	 * Does nothing when the setting is null, so every icon keeps its layout default.
	 */
	private void updateNoticeIcons(NoticeSetting noticeSetting) {
		// Each flag picks an on or off drawable for its own view: notifyNear for pdTv, notify for
		// ltTv, voice for voiceTv.
		if (noticeSetting != null) {
			if (noticeSetting.isNotifyNear()) {
				pdTv.setBackgroundResource(R.drawable.notifi_on);
			} else {
				pdTv.setBackgroundResource(R.drawable.notifi_off);
			}
			if (noticeSetting.isNotify()) {
				ltTv.setBackgroundResource(R.drawable.notifi_on);
			} else {
				ltTv.setBackgroundResource(R.drawable.notifi_off);
			}
			if (noticeSetting.isVoice()) {
				voiceTv.setBackgroundResource(R.drawable.notifi_on);
			} else {
				voiceTv.setBackgroundResource(R.drawable.notifi_off);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloaded on each resume so that changes made in the profile screen show when the user
		// comes back.
		userInformation = AppPreferences.getInstance().getUserInformation(myUid);
		// usernameTv is null until onCreateView has run; without a cached user, the old text and
		// image stay.
		if (usernameTv != null && userInformation != null) {
			usernameTv.setText(userInformation.getNickname());
			// 设置头像
			StringBuilder sb = new StringBuilder();
			sb.append(DeviceUtils.getImageBaseUrl()).append(
					userInformation.getFace());
			sb.append("?version=").append(userInformation.getVersion());
			ImageLoader.getInstance().displayImage(sb.toString(), backgroundImg,
					new AvatarLoadListener(PersonCenterFragment.this));
		}
		// 指定渠道下微信登录的用户不显示修改密码
		String channel = DeviceUtils.getMetaData(getActivity(), "UMENG_CHANNEL");
		// The row is hidden only when the channel matches one entry and KEY_WX_LOGIN is 1. Nothing
		// here sets it visible again, so once hidden it stays hidden for this view. A null channel
		// matches nothing.
		for (int i = 0; i < ApiUrls.channels.length; i++) {
			if (ApiUrls.channels[i].equals(channel)) {
				if (PrefsManager.getInstance().getInt(
						"KEY_WX_LOGIN") == 1) {// 是微信登录过来的
					mmLayout.setVisibility(View.GONE);
					underChangePsdLine.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private void syncNotifySetting(int type) {
		// Shown before the request goes out, with an empty message.
		showLoading(true, "");
		RequestParams requestParams = new RequestParams();
		// near_show is always sent with its current value; only the tapped toggle is changed.
		requestParams.put("near_show", String.valueOf(noticeSetting
				.isNearShow() ? 1 : 0));
		// The tapped flag is sent inverted and the other one as it is. For example, type 1 with
		// notifyNear true and notify false sends notify_near=0 and notify=0. Any other type sends
		// only near_show. noticeSetting itself is not changed here.
		if (type == 1) {
			requestParams.put("notify_near",
					noticeSetting.isNotifyNear() ? 0 : 1);
			requestParams.put("notify", noticeSetting.isNotify() ? 1 : 0);
		} else if (type == 2) {
			requestParams.put("notify", noticeSetting.isNotify() ? 0 : 1);
			requestParams.put("notify_near", noticeSetting.isNotifyNear() ? 1
					: 0);
		}
		// The call is asynchronous; the handler is given the type so it knows which toggle the
		// reply is for.
		HttpClient.request(getActivity(), ApiUrls.noticeSettingUrl,
				requestParams, new SettingResponseHandler(this,
						HttpBaseResponse.class, type));
	}

	public final void showLoading(boolean show, String message) {
		// When showing, any held dialog is dismissed first, then a new one is created. Each step
		// sits in its own try, so a failure in either is printed and not thrown to the caller.
		if (show) {
			try {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				loadingDialog = new LoadingDialog(getActivity(), message);
				// Touches outside the dialog do not close it, so it stays up until
				// showLoading(false) is called.
				loadingDialog.setCanceledOnTouchOutside(false);
				loadingDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Hiding does nothing when no dialog is held, and it clears the reference so the next
			// show starts fresh.
			try {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	
}
