/*
 * Base class of the app's activities that ties each screen's lifecycle to shared app services. It
 * logs each lifecycle step and reports to analytics and, outside debug builds, to ActivityMonitor.
 * It also keeps MiaoApplication's foreground or background status and broadcasts each change
 * through ObserverCenter. While an activity is resumed it listens for server alerts and may start
 * an update check. For subclasses it offers dialog helpers, one loading dialog, timed tip banners,
 * sending one message to several recipients, and sizing of a camera preview.
 */
package com.brivivan.miao.activity;

import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brivivan.miao.MiaoApplication;
import com.brivivan.miao.MiaoApplication.AppStatus;
import com.brivivan.miao.R;
import com.brivivan.miao.bean.common.MsgBean;
import com.brivivan.miao.db.AppPreferences;
import com.brivivan.miao.model.ChatDataHelper;
import com.brivivan.miao.net.http.MessageSender;
import com.brivivan.miao.net.tcp.MessageStatus;
import com.brivivan.miao.observer.ObserverCenter;
import com.brivivan.miao.observer.ObserverFilter;
import com.brivivan.miao.observer.Observer;
import com.brivivan.miao.utils.ApiUrls;
import com.brivivan.miao.utils.DeviceUtils;
import com.brivivan.miao.utils.Logger;
import com.brivivan.miao.utils.PrefsManager;
import com.brivivan.miao.utils.ResponseCallback;
import com.brivivan.miao.utils.UpdateCallback;
import com.brivivan.miao.utils.ViewUtils;
import com.brivivan.miao.view.CameraLoader;
import com.brivivan.miao.view.dialog.ConfirmDialog;
import com.brivivan.miao.view.dialog.LoadingDialog;
import com.monitor.lifecycle.core.ActivityMonitor;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public abstract class BaseActivity extends FragmentActivity {
	/**
	 * Subclasses set camera and cameraPreview; adjustPreviewLayout does nothing until both are
	 * non-null.
	 */
	public Camera			camera;
	public static int		defaultCameraId	= 0;
	public static int		invalidCameraId	= -1;
	public GLSurfaceView	cameraPreview;
	public boolean			shouldTrackStatus	= false;

	/**
	 * Registered in onResume and removed in onPause, so only the resumed activity shows pushed
	 * alerts.
	 */
	protected Observer statusObserver = new ActivityObserver(this);
	protected ResponseCallback activityStatusListener = new ActivityStatusCallback(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.getInstance().log("onCreate: " + this);

		super.onCreate(savedInstanceState);
		// The window feature must be requested before any content is set, so subclasses call
		// super.onCreate before setContentView, as AliasActivity does.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		if(!ApiUrls.DEBUG) {
			ActivityMonitor.getInstance(this).onActivityCreated(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(!ApiUrls.DEBUG) {
			ActivityMonitor.getInstance(this).onActivityDestroyed(this);
		}
		Logger.getInstance().log("onDestroy: " + this.toString());
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		ObserverCenter.getInstance().unregister(statusObserver);
		Logger.getInstance().log("onPause: " + this.toString());
	}

	@Override
	protected void onStart() {
		super.onStart();
		Logger.getInstance().log("onStart: " + this.toString());
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Logger.getInstance().log("onRestart: " + this.toString());
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The status is checked first, so the switch is broadcast once: by the first activity to
		// stop while DeviceUtils reports the app in the background. Later stops find BACKGROUND
		// and skip it.
		if (MiaoApplication.getInstance().getAppStatus() == AppStatus.FOREGROUND
				&& DeviceUtils.isAppInBackground(MiaoApplication.getInstance())) {
			Logger.getInstance().log("fore to back");
			MiaoApplication.getInstance().setAppStatus(AppStatus.BACKGROUND);
			ObserverCenter.getInstance().notifyObservers(AppStatus.BACKGROUND, new ObserverFilter("FILTER_APP_STATUS_CHANGE"));
		}
		Logger.getInstance().log("onStop: " + this.toString());
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(!ApiUrls.DEBUG) {
			ActivityMonitor.getInstance(this).onActivityResumed(this);
		}
		MobclickAgent.onResume(this);
		// Paired with the unregister call in onPause; the filter limits this observer to alert
		// events.
		ObserverCenter.getInstance().register(statusObserver,new ObserverFilter("FILTER_SHOW_ALERT"));
		
		if(MiaoApplication.getInstance().isLoggedIn()){
			long backTime=MiaoApplication.getInstance().getBackgroundTime();
			// time is in seconds, so backTime and the refresh interval are compared in seconds.
			// With backTime 1000, now 1700 and an interval of 600, 700 exceeds 600 and an update
			// check starts.
			long time=System.currentTimeMillis()/1000;
			if(time-backTime>DeviceUtils.getRefreshInterval()){
				ViewUtils.checkUpdate(BaseActivity.this,new UpdateCallback(BaseActivity.this, false));
			}
		}
		
		// Runs after the update check and flips the status back, notifying the same filter as
		// onStop with FOREGROUND as data.
		if (MiaoApplication.getInstance().getAppStatus() == AppStatus.BACKGROUND) {
			Logger.getInstance().log("back to fore");
			MiaoApplication.getInstance().setAppStatus(AppStatus.FOREGROUND);
			ObserverCenter.getInstance().notifyObservers(AppStatus.FOREGROUND, new ObserverFilter("FILTER_APP_STATUS_CHANGE"));
		}

		Logger.getInstance().log("onResume: " + this.toString());
	}

	protected final void showConfirmDialog(String content, final String okEventName) {
		final ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setMessage(content);
		dialog.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the event name is broadcast, with null data; the observers registered for
				// okEventName do the work.
				ObserverCenter.getInstance().notifyObservers(okEventName, null);
				dialog.cancel();
			}
		});
		dialog.setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.show();
	}

	protected final void showDialogWithSubmit(String message, final String okEventName) {
		final ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setMessage(message);
		dialog.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ObserverCenter.getInstance().notifyObservers(okEventName, null);
				dialog.cancel();
			}
		});
		dialog.setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.show();
	}

	public void showExitConfirm() {
		final ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setMessage("确认退出？");
		// Here the positive button only closes the dialog and the negative one finishes this
		// activity, the reverse of the two confirm helpers above.
		dialog.setPositiveButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.setNegativeButton("退出", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseActivity.this.finish();
			}
		});
		dialog.show();
	}

	private LoadingDialog loadingDialog;

	public void showLoading(boolean show, String message) {
		if (show) {
			// An open dialog is dismissed first, so repeated show calls never stack dialogs or
			// drop the reference to one still on screen.
			if (loadingDialog != null) {
				try {
					if (loadingDialog != null) {
						loadingDialog.dismiss();
						loadingDialog = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Errors from creating or showing the dialog, such as a window already gone, are
			// caught and printed. The field may still hold that dialog, and a later hide call
			// dismisses it.
			try {
				loadingDialog = new LoadingDialog(BaseActivity.this, message);
				loadingDialog.setCanceledOnTouchOutside(false);
				loadingDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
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

	public final void showTipBanner(LinearLayout tipBanner, String tiptype) {
		// The stored flag for tiptype picks the case: 1 fades the banner in, 0 hides it, and any
		// other value leaves its visibility as it is.
		if(PrefsManager.getInstance().getInt(tiptype) == 1){
			animateTipBanner(true, tipBanner, tiptype);
		}else if(PrefsManager.getInstance().getInt(tiptype) == 0){
			tipBanner.setVisibility(View.GONE);
		}
		// The hide task is scheduled in every case, 6000 ms later, on the Looper of the calling
		// thread, so the caller must be on a thread with a Looper, such as the UI thread.
		new Handler().postDelayed(new TipHideHandler(this, tipBanner, tiptype), 6000);
	}
	public final void animateTipBanner(boolean show, LinearLayout tipBanner, String tiptype) {

		// Worked case: with the flag at 1 the banner fades in. Six seconds later the hide task
		// fades it out and writes 0, and from then on showTipBanner hides it at once.
		if (show && (PrefsManager.getInstance().getInt(tiptype) == 1)) {
			Animation tipin = AnimationUtils.loadAnimation(this, R.anim.alpah_in);
			tipBanner.startAnimation(tipin);
			tipBanner.setVisibility(View.VISIBLE);
			PrefsManager.getInstance().putInt(tiptype, 1);
		} else if (!show && (PrefsManager.getInstance().getInt(tiptype) == 1)) {
			Animation tipin = AnimationUtils.loadAnimation(this, R.anim.alpah_out);
			tipBanner.startAnimation(tipin);
			tipBanner.setVisibility(View.GONE);
			PrefsManager.getInstance().putInt(tiptype, 0);
		} else {
			tipBanner.setVisibility(View.GONE);
		}
	}

	protected static void emptyHook() {}
	protected void onPhotoSaved(String path) {}

	protected MsgBean  sendMessageToRecipients(String[] recipients, String msgImag, String msgText, int type, String extent,boolean qun) {
		// A null or empty recipient list returns null before anything is stored or sent.
		if (recipients == null || recipients.length == 0) {
			return null;
		}
		final MsgBean msg = new MsgBean();
		msg.setMsg_img(msgImag);
		msg.setType(type);
		msg.setExtent(extent);
		msg.setSend_cnt(0);
		msg.setMsg_text(msgText);
		msg.setIs_read(1);
		msg.setIs_send(MessageStatus.SENDING);
		ArrayList<String> localIds = new ArrayList<String>();
		for (int i = 0; i < recipients.length; i++) {
			// Each recipient gets its own stored row: the shared template points at that single
			// uid before insertMessage returns the new row id.
			msg.setRecvr_uid(new String[] { recipients[i] });
			msg.setQun(qun?1:0);
			long id = AppPreferences.getInstance().insertMessage(msg);
			localIds.add(id + "");
			// tempMsg is built fresh on each pass, and the recipient array is new on each pass
			// too, so later passes do not change what was already posted to the chat handler.
			MsgBean tempMsg=new MsgBean();
			tempMsg.setLocal_id(new String[]{id+""});
			tempMsg.setRecvr_uid(msg.getRecvr_uid());
			// notify the chat handler of the newly stored message
			Handler chathandler = ChatDataHelper.getInstance().getHandler();
			chathandler.sendMessage(chathandler.obtainMessage(ChatDataHelper.MSG_STORED, tempMsg));
		}
		// Ids and recipients line up by index. For recipients a and b stored as rows 7 and 8,
		// local_id is 7,8 and recvr_uid is a,b, and the batch goes to MessageSender in one send.
		msg.setLocal_id(localIds.toArray(new String[0]));
		msg.setRecvr_uid(recipients);
		MessageSender.getInstance().send(msg);
		return msg;
	}
	
    public final void adjustPreviewLayout(int targetRule, View bottomPanel) {
        if (cameraPreview == null || camera == null) {
            return;
        }
        // The chosen size only sets the preview's aspect; its fields are swapped in place below
        // and the camera parameters are not changed here.
        Camera.Size pictureSize = CameraLoader.chooseOptimalPreviewSize(camera.getParameters().getSupportedPreviewSizes());
        if (pictureSize != null) {
            if (pictureSize.width > pictureSize.height) { // swap to portrait width and height
                int tmpWidth = pictureSize.width;
                int tmpHeight = pictureSize.height;
                pictureSize.width = tmpHeight;
                pictureSize.height = tmpWidth;

            }
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            float realScreenWidth = metrics.widthPixels;

            // Worked case: 1280x720 becomes 720x1280, and on a 1080 pixel wide screen the preview
            // is 1080 wide and 1080*1280/720 = 1920 tall.
            float actualCameraHeight = realScreenWidth * pictureSize.height / pictureSize.width;
            RelativeLayout.LayoutParams previewLayoutParams = new RelativeLayout.LayoutParams((int) realScreenWidth, (int) actualCameraHeight);
            previewLayoutParams.addRule(targetRule);
            Logger.getInstance().log("sdCardPictureSize: " + pictureSize.width + "," + pictureSize.height + ", " + realScreenWidth + ", " + actualCameraHeight);
            cameraPreview.setLayoutParams(previewLayoutParams);

            if (targetRule == RelativeLayout.ALIGN_PARENT_TOP) {
                // bottomPanel must sit in a RelativeLayout, or this cast throws
                // ClassCastException.
                RelativeLayout.LayoutParams blankLayoutParams = (RelativeLayout.LayoutParams) bottomPanel.getLayoutParams();
                // The cast comes before the halving, so the integer difference is divided: (1920 -
                // 1080) / 2 = 420 gives the panel a top margin of -420 and a bottom margin of 420.
                int blankHeight = (int) (actualCameraHeight - realScreenWidth) / 2;
                blankLayoutParams.topMargin = -1 * blankHeight;
                blankLayoutParams.bottomMargin = blankHeight;
                bottomPanel.setLayoutParams(blankLayoutParams);
            }
        }
    }

	/** Shows an alert pushed by the server (FILTER_SHOW_ALERT) on the resumed activity. */
	static class ActivityObserver implements Observer {
		private final BaseActivity activity;

		ActivityObserver(BaseActivity activity) {
			this.activity = activity;
		}

		@Override
		public void notifyChanged(Object data) {
			// Other payloads are ignored, and nothing is shown on a finishing activity, whose
			// window can no longer host a dialog.
			if (!(data instanceof com.brivivan.miao.utils.AlertInfo) || activity.isFinishing()) {
				return;
			}
			com.brivivan.miao.utils.AlertInfo info = (com.brivivan.miao.utils.AlertInfo) data;
			// A null or empty button text falls back to the default label, and the null listener
			// makes the button only dismiss.
			new android.app.AlertDialog.Builder(activity)
					.setTitle(info.getTitle())
					.setMessage(info.getMsg())
					.setPositiveButton(info.getBtn() == null || info.getBtn().length() == 0 ? "确定" : info.getBtn(), null)
					.show();
		}
	}

	/** A finished login: the loading dialog closes and MainActivity routes the stored session. */
	static class ActivityStatusCallback implements ResponseCallback {
		private final BaseActivity activity;

		ActivityStatusCallback(BaseActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onCompleted(com.brivivan.miao.bean.http.receiver.HttpBaseResponse response, String... args) {
			activity.showLoading(false, null);
			// With FLAG_ACTIVITY_CLEAR_TOP, a MainActivity already in the task is brought forward
			// and the activities above it are finished; this activity then finishes itself as
			// well.
			android.content.Intent intent = new android.content.Intent(activity, MainActivity.class);
			intent.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
			activity.finish();
		}

		@Override
		public void onFailed(String error) {
			activity.showLoading(false, null);
		}
	}

	/** Hides a tip banner once its time is up. */
	static class TipHideHandler implements Runnable {
		private final BaseActivity activity;
		private final LinearLayout tipBanner;
		private final String tiptype;

		TipHideHandler(BaseActivity activity, LinearLayout tipBanner, String tiptype) {
			this.activity = activity;
			this.tipBanner = tipBanner;
			this.tiptype = tiptype;
		}

		@Override
		public void run() {
			// The task can fire after the user has left, so a finishing activity is skipped rather
			// than animating a banner on a closing screen.
			if (!activity.isFinishing()) {
				activity.animateTipBanner(false, tipBanner, tiptype);
			}
		}
	}
}
