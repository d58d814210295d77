/*
 * Runs the signed-in user's settings screen: the profile name and avatar, three notification
 * toggles, password change, update check, the about page and a logout confirmation. onCreate reads
 * the current user's uid from PrefsManager. onCreateView binds the views and routes every click to
 * onClick. onActivityCreated restores the stored notice setting, and onResume refreshes the
 * profile each time the screen returns. The nearby and general notification toggles go to the
 * server through updateNoticeSetting, which shows a loading dialog and passes the reply to
 * NoticeSettingResponseHandler; the sound toggle is only saved locally.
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
import com.brivivan.miao.db.AppPreferences;
import com.brivivan.miao.bean.common.UserInformation;
import com.brivivan.miao.bean.http.receiver.HttpBaseResponse;
import com.brivivan.miao.editactivity.PersonCenterActivity;
import com.brivivan.miao.emoji.EmojiconTextView;
import com.brivivan.miao.model.Neighbor;
import com.brivivan.miao.net.http.HttpClient;
import com.brivivan.miao.setting.AboutActivity;
import com.brivivan.miao.setting.NoticeSetting;
import com.brivivan.miao.utils.ActivityUtil;
import com.brivivan.miao.utils.AppUtils;import com.brivivan.miao.utils.DeviceUtils;
import com.brivivan.miao.utils.ApiUrls;
import com.brivivan.miao.utils.ViewUtils;
import com.brivivan.miao.utils.UpdateCallback;
import com.brivivan.miao.utils.PrefsManager;
import com.brivivan.miao.utils.SoundPlayer;
import com.brivivan.miao.view.PullScrollView;
import com.brivivan.miao.view.dialog.ConfirmDialog;
import com.brivivan.miao.view.dialog.LoadingDialog;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class PersonalCenterFragment extends BaseFragment implements View.OnClickListener{
	
	private PullScrollView scrollView;
	private LoadingDialog loadingDialog;
	private ImageView backgroundImg;  
	private TextView miaoIdText;
	private ImageView backgroundImgAbove;  
	private ImageView navUserIcon;  
	private LinearLayout settingTopLayout;
	private EmojiconTextView usernameText;
	TextView nearbyNotifyText;
	TextView notifyText;
	private TextView soundText;
	private RelativeLayout changePasswordLayout;
	private TextView changePasswordLine;
	private TextView versionText;
	private RelativeLayout updateLayout;
	private RelativeLayout aboutLayout;
	private TextView exitLoginButton;
	
    /**
     * Parsed notice preferences shared by applyNoticeSetting, the toggle handlers in onClick and
     * updateNoticeSetting; onClick dereferences it, so it must be set in onActivityCreated before
     * any toggle is tapped.
     */
    NoticeSetting noticeSetting;
    
    /**
     * Uid of the logged-in user; it is used to look up the stored profile and to fill the Miao ID
     * label.
     */
    private String myUid;
	
    private String uid = "";
    private UserInformation userInformation;
    
    /**
     * Puts the uid in the arguments bundle so it survives the fragment being re-created; onCreate
     * reads it back under the same "uid" key.
     */
    public static PersonalCenterFragment newInstance(String uid){
    	
    	PersonalCenterFragment fragment = new PersonalCenterFragment();
		
		Bundle args = new Bundle();
        
		args.putString("uid", uid);

		fragment.setArguments(args);
    	
    	return fragment;
    }
	
	@Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        
        // getArguments returns null when no arguments were set, so the fragment has to be built
        // through newInstance.
        uid = getArguments().getString("uid");
        
        myUid = PrefsManager.getInstance().getString("KEY_UID");
    }

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		// Inflating with a null root means the layout params of the XML root are not resolved
		// against the container.
		View view = inflater.inflate(R.layout.fragment_personalcenter, null);
		
		scrollView = (PullScrollView) view.findViewById(R.id.scroll_view);
		backgroundImg = (ImageView) view.findViewById(R.id.background_img);
		miaoIdText = (TextView) view.findViewById(R.id.miaoid);
		backgroundImgAbove = (ImageView) view.findViewById(R.id.background_img_above);
		
		scrollView.setViews(backgroundImg,backgroundImgAbove);
		
		navUserIcon = (ImageView) view.findViewById(R.id.nav_user_iv);
		settingTopLayout= (LinearLayout) view.findViewById(R.id.setting_top_layout);
		usernameText = (EmojiconTextView) view.findViewById(R.id.setting_username_tv);
		nearbyNotifyText = (TextView) view.findViewById(R.id.setting_pd_tv);
		notifyText = (TextView) view.findViewById(R.id.setting_lt_tv);
		soundText = (TextView) view.findViewById(R.id.setting_voice_tv);
		changePasswordLayout = (RelativeLayout) view.findViewById(R.id.setting_mm_layout);
		changePasswordLine = (TextView) view.findViewById(R.id.line_underchangepsd);
		versionText = (TextView) view.findViewById(R.id.nowversion);
		updateLayout = (RelativeLayout) view.findViewById(R.id.setting_gx_layout);
		aboutLayout = (RelativeLayout) view.findViewById(R.id.setting_about_layout);
		exitLoginButton = (TextView) view.findViewById(R.id.exit_login_btn);
		
		navUserIcon.setOnClickListener(this);
		settingTopLayout.setOnClickListener(this);
		nearbyNotifyText.setOnClickListener(this);
		notifyText.setOnClickListener(this);
		soundText.setOnClickListener(this);
		changePasswordLayout.setOnClickListener(this);
		updateLayout.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);
		exitLoginButton.setOnClickListener(this);
		
		// Shows the app's version name after the label.
		versionText.setText("当前版本 " + DeviceUtils.getVersionName(getActivity()));
		miaoIdText.setText("Miao ID: " + myUid);
		return view;
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// This runs after onCreateView, so the toggle views already exist when applyNoticeSetting
		// sets their backgrounds.
		String noticeSettingStr = AppPreferences.getInstance().getString("KEY_NOTICE_SETTING");
        noticeSetting = NoticeSetting.fromJson(noticeSettingStr);
        
        applyNoticeSetting(noticeSetting);
	}
	//提醒设置
    private void applyNoticeSetting(NoticeSetting notice) {
        if (notice != null) {
            if (notice.isNotifyNear()) {
            	nearbyNotifyText.setBackgroundResource(R.drawable.notifi_on);
            } else {
            	nearbyNotifyText.setBackgroundResource(R.drawable.notifi_off);
            }
            if (notice.isNotify()) {
            	notifyText.setBackgroundResource(R.drawable.notifi_on);
            } else {
            	notifyText.setBackgroundResource(R.drawable.notifi_off);
            }
            if (notice.isMuted()) {
            	soundText.setBackgroundResource(R.drawable.notifi_off);
            } else {
            	soundText.setBackgroundResource(R.drawable.notifi_on);
            }	
        }
    }
    
	@Override
	public void onResume() {
		super.onResume();
	    // The profile is reloaded on every resume, so changes stored while another screen was in
	    // front appear when this one returns.
	    userInformation = AppPreferences
    			.getInstance().getUserInformation(myUid);
		
    	if (usernameText != null && userInformation != null) {
			usernameText.setText(userInformation.getNickname());

			// Builds the URL as base + face + "?version=" + version. For example, face "a.jpg"
			// with version 3 gives base + "a.jpg?version=3", so a new avatar version yields a
			// different URL.
			ImageLoader.getInstance().displayImage(DeviceUtils.getImageBaseUrl()+userInformation.getFace()+"?version="+userInformation.getVersion(),
					backgroundImg,new ImageLoadListener(this));
		}
    	
    	String mChannel = AppUtils.getMetaData(getActivity(), "UMENG_CHANNEL");
    	// Hides the change-password row and its divider when the channel metadata matches any
    	// entry in CHANNELS and KEY_WX_LOGIN is 1; nothing in this class makes them visible again.
    	for(int i = 0;i<ApiUrls.CHANNELS.length;i++){
			if(ApiUrls.CHANNELS[i].equals(mChannel)&&PrefsManager.getInstance().getInt("KEY_WX_LOGIN")==1){
				changePasswordLayout.setVisibility(View.GONE);
				changePasswordLine.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onPause() {
	    super.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Casts the host to MainActivity, so this fragment must sit inside that activity to switch
		// to tab 0.
		case R.id.nav_user_iv:{
			((com.brivivan.miao.activity.MainActivity)getActivity()).selectTab(0);
			}break;
		case R.id.setting_top_layout:{
			Intent intent = new Intent();
			intent.setClass(getActivity(), PersonCenterActivity.class);
			// The stored profile is used without a null check, so profile data must exist for
			// myUid before this row is tapped.
			UserInformation user = AppPreferences
	    			.getInstance().getUserInformation(myUid);

	    	Neighbor neighbor = new Neighbor(
	    			user.getUid());
	    	
	    	neighbor.setAbout_me(user.getAbout_me());
	    	neighbor.setBirthday(user.getBirthday());
	    	neighbor.setBirthplace(user.getBirthplace());
	    	// With no photo list, a one-entry list is made from the face plus its version query,
	    	// in the same form as the avatar URL but without the base URL.
	    	if(user.getPhoto_list()==null||user.getPhoto_list().size()==0){
	    		ArrayList<String> photoList = new ArrayList<String>();
	        	photoList.add(user.getFace()+"?version="+user.getVersion());
	    		neighbor.setPhoto_list(photoList);
	    	}else
	    		neighbor.setPhoto_list(user.getPhoto_list());
	    	neighbor.setProfession(user.getProfession());
	    	neighbor.setSex(user.getSex());
	    	neighbor.setStar(user.getStar());
	    	neighbor.setUver(user.getVersion());
	    	neighbor.setNickname(user.getNickname());
	    	neighbor.setLike_me(user.getLike_me());
	    	
			intent.putExtra("neighbor", neighbor);

			// Tells PersonCenterActivity which screen opened it.
			intent.putExtra("from_activity", "PersonalCenterFragment");
			startActivity(intent);
		}break;
		case R.id.setting_pd_tv:{
			// The toggle is disabled before the request is sent, so a second tap cannot start
			// another request while the first is pending.
			nearbyNotifyText.setEnabled(false);
			updateNoticeSetting(1);
			}break;
		case R.id.setting_lt_tv:{
			notifyText.setEnabled(false);
			updateNoticeSetting(2);
			}break;
		case R.id.setting_voice_tv:{
			// Sound is toggled locally with no server call: the muted flag flips, the player
			// follows isVoice, the JSON is saved back under the same key, and the backgrounds are
			// redrawn.
			noticeSetting.setMuted(!noticeSetting.isMuted());
            SoundPlayer.getInstance().setEnabled(noticeSetting.isVoice());
            AppPreferences.getInstance().putString("KEY_NOTICE_SETTING", noticeSetting.toJson());
            applyNoticeSetting(noticeSetting);
			}break;
		case R.id.setting_mm_layout: {
			Intent intent = new Intent();
			intent.setClass(getActivity(), ModifyPasswordActivity.class);
			startActivity(intent);
			// Called right after startActivity so the scale-in animation applies to this
			// transition.
			getActivity().overridePendingTransition(R.anim.scale_in, R.anim.activity_no_anim);
		}	break;
		case R.id.setting_gx_layout:{
			ActivityUtil.trackUpdateClick(getActivity());
			// The true flag passed to UpdateCallback is part of how the manual check started from
			// this row is reported.
			ViewUtils.checkUpdate(getActivity(), new UpdateCallback(getActivity(), true));
		}	break;
		case R.id.setting_about_layout:{
			ActivityUtil.trackAboutClick(getActivity());
			Intent intent = new Intent();
			intent.setClass(getActivity(), AboutActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.scale_in, R.anim.activity_no_anim);
		}	break;
		case R.id.exit_login_btn:{
			// Each button listener receives the fragment and the dialog, so it can dismiss the
			// dialog and act on the fragment.
			final ConfirmDialog dialog = new ConfirmDialog(getActivity());
			dialog.setMessage("确认退出？");
			dialog.setNegativeButton("取消", new ExitCancelListener(this, dialog));
			dialog.setPositiveButton("退出", new ExitConfirmListener(this, dialog));
			dialog.show();
			ActivityUtil.trackExitClick(getActivity());
		}	break;
		default:
			break;
		}
		
	}
	
/**
 * Sends the full notice state with only the tapped flag inverted; noticeSetting itself is not
 * changed here. For example, type 1 with notifyNear true and notify false sends notify_near=0,
 * notify=0, and near_show as "1" or "0". Any other type sends only near_show. The handler receives
 * the type to know which toggle the request was for.
 */
private void updateNoticeSetting(int type) {
		
		showLoading(true,"");

		RequestParams params = new RequestParams();
    	params.put("near_show",noticeSetting.isNearShow()?"1":"0");
    	if (type == 1) {
    		params.put("notify_near",noticeSetting.isNotifyNear()?0:1);
    		params.put("notify",noticeSetting.isNotify()?1:0);
    	} else if (type == 2) {
    		params.put("notify",noticeSetting.isNotify()?0:1);
    		params.put("notify_near",noticeSetting.isNotifyNear()?1:0);
    	}
    	

		HttpClient.request(getActivity(), ApiUrls.NOTICE_SETTING_URL, params,
				new NoticeSettingResponseHandler(this, HttpBaseResponse.class, type));
	}

	/**
	 * With show true, any existing dialog is dismissed first, so loadingDialog holds at most the
	 * newest one. Exceptions from dismiss or show are printed and swallowed, so the field may end
	 * up null or pointing at the new dialog.
	 */
	public final void showLoading(boolean show, String message) {
        if (show) {
            if(loadingDialog != null) {
            try {
                if(loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }}
            try {
                loadingDialog = new LoadingDialog(getActivity(), message);
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    	else {
            try {
                if(loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
