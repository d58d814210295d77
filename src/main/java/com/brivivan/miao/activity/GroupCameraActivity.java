/*
 * Shows a live camera preview through GPUImage on a GLSurfaceView with a selectable filter, takes
 * a filtered photo and passes it on to GroupSendActivity for captioning. CameraLoader opens the
 * camera with defaultCameraId in onResume and closes it in onPause. GroupCameraCallback reports
 * the outcome by setting camera, which the shutter checks before shooting. A shot flashes a white
 * mask, plays a sound and gives the captured frame to a SendPhotoTask, after which onPhotoSaved
 * starts the send screen with request code 22. The caption comes back through onActivityResult for
 * the next shot, while a result code of 12 is passed straight up and closes this screen too.
 */
package com.brivivan.miao.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivivan.miao.R;
import com.brivivan.miao.model.FilterItem;
import com.brivivan.miao.model.GPUFilterModel;
import com.brivivan.miao.utils.ActivityUtil;
import com.brivivan.miao.utils.DeviceUtils;
import com.brivivan.miao.utils.Logger;
import com.brivivan.miao.utils.SoundPlayer;
import com.brivivan.miao.view.CameraCallback;
import com.brivivan.miao.view.CameraLoader;
import com.brivivan.miao.view.GDRelativeLayout;
import com.brivivan.miao.view.SizeChangeListener;

import jp.co.cyberagent.android.gpuimage.GPUImage;

public class GroupCameraActivity extends BaseActivity implements View.OnClickListener, SizeChangeListener {

	private RelativeLayout homeTopLayout;
	private GPUImage gpuImage;
	public FrameLayout contentLayout;
	private GDRelativeLayout mainLayout;
	private AnimatorSet filterAnimator;
	private RelativeLayout shotTipLayout;
	private AnimatorSet tipAnimator;
	/**
	 * Created when the field is initialised, so it exists before onCreate hands it to
	 * CameraLoader.
	 */
	private CameraCallback cameraCallback = new GroupCameraCallback(this);
	/**
	 * The caption carried between shots. It is filled from the send screen's result, passed to
	 * both SendPhotoTask and GroupSendActivity, and stays empty until the first return.
	 */
	private String caption = "";
	RelativeLayout cameraLayout;
	TextView filterName;
	RelativeLayout whiteMask;
	ImageView swapCameraButton;
	ImageView switchFilterButton;
	ImageView shutterButton;
	private TextView sendTitle;
	TextView shotTip;
	private RelativeLayout cameraRoot;
	private ImageView closeButton;
	private ImageView planeIcon;
	ScrollView cameraScroll;
	private GDRelativeLayout enterLayout;
	private CameraLoader cameraLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groupcamera);
		gpuImage = new GPUImage(this);

		// The index is read from the GPUFilterModel singleton, the same model nextFilter advances
		// in onClick. A missing item, or one without a filter, leaves GPUImage unfiltered.
		int filterIdx = GPUFilterModel.getInstance().getCurrentIndex();
		FilterItem filter = GPUFilterModel.getInstance().getFilter(this, filterIdx);
		if (filter != null && filter.filter != null) {
			gpuImage.setFilter(filter.filter);
		}

		cameraLoader = new CameraLoader(this, gpuImage, cameraCallback);
		// The preview surface is created here but attached to cameraLayout only in onResume.
		cameraPreview = new GLSurfaceView(this);
		gpuImage.setGLSurfaceView(cameraPreview);

		cameraLayout = (RelativeLayout) findViewById(R.id.cameralayout);
		cameraScroll = (ScrollView) findViewById(R.id.camerascroll);
		whiteMask = (RelativeLayout) findViewById(R.id.whitemask);
		contentLayout = (FrameLayout) findViewById(R.id.contentlayout);
		sendTitle = (TextView) findViewById(R.id.sendtitle);
		shutterButton = (ImageView) this.findViewById(R.id.paizhao);

		cameraRoot = (RelativeLayout) findViewById(R.id.rl_groupcamera_camera);
		// On a device reporting a 640*960 screen, the camera root is pushed down by a top margin
		// of 50; on the matching model string the margin is 80. Both checks run, so the second
		// wins if both match.
		if ("640*960".equals(DeviceUtils.getScreenSize(this))) {
			FrameLayout.LayoutParams rlParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			rlParams.topMargin = 50;
			cameraRoot.setLayoutParams(rlParams);
		}
		if ("Huawei/P7-L00/4.4.2/".equals(DeviceUtils.getDeviceModel())) {
			FrameLayout.LayoutParams rlParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			rlParams.topMargin = 80;
			cameraRoot.setLayoutParams(rlParams);
		}

		closeButton = (ImageView) this.findViewById(R.id.cha);
		mainLayout = (GDRelativeLayout) this.findViewById(R.id.mainlayout);

		swapCameraButton = (ImageView) findViewById(R.id.swapcamera);
		swapCameraButton.setOnClickListener(this);

		homeTopLayout = (RelativeLayout) findViewById(R.id.hometoplayout);

		switchFilterButton = (ImageView) findViewById(R.id.switchfilter);
		switchFilterButton.setOnClickListener(this);

		filterName = (TextView) findViewById(R.id.filtername);
		filterName.setVisibility(View.GONE);

		enterLayout = (GDRelativeLayout) findViewById(R.id.enterlayout);

		planeIcon = (ImageView) findViewById(R.id.iv_feiji);

		shutterButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);

		// 顶部提示区域高度设为状态栏高度
		shotTipLayout = (RelativeLayout) findViewById(R.id.rl_shottip);
		// The tip strip is exactly one status bar high and is itself clickable, so a tap on the
		// top edge starts the tip animation in onClick.
		RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				DeviceUtils.getStatusBarHeight(this));
		shotTipLayout.setLayoutParams(rlParams);
		shotTipLayout.setOnClickListener(this);
		shotTip = (TextView) findViewById(R.id.shottip);

		// 显式设置contentlayout的高度
		int screenHeight = DeviceUtils.getScreenHeight(this);
		int statusBarHeight = DeviceUtils.getStatusBarHeight(this);
		int navigationBarHeight = DeviceUtils.getNavigationBarHeight(this);
		// The content area fills the space between the status bar and the navigation bar. With a
		// 1920 screen, a 72 status bar and a 144 navigation bar, it is 1704 high and offset 72
		// from the top.
		int contentHeight = screenHeight - statusBarHeight - navigationBarHeight;
		rlParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, contentHeight);
		rlParams.topMargin = DeviceUtils.getStatusBarHeight(this);
		contentLayout.setLayoutParams(rlParams);

		rlParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DeviceUtils.getStatusBarHeight(this));
		enterLayout.setLayoutParams(rlParams);
	}

	@Override
	public final void onPhotoSaved(String filepath) {
		// The top bar stays hidden while the send screen is up and is shown again in onResume.
		homeTopLayout.setVisibility(View.GONE);

		Intent it = new Intent();
		it.setClass(GroupCameraActivity.this, GroupSendActivity.class);
		it.putExtra("filepath", filepath);
		it.putExtra("content", caption);
		// Request code 22 is the one onActivityResult checks to read the caption back.
		startActivityForResult(it, 22);
	}

	public void onBackPressed() {
		// Back reports RESULT_OK with no data and slides the screen out downward.
		setResult(RESULT_OK);
		finish();
		overridePendingTransition(0, R.anim.slide_out_to_bottom);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Puts the controls back in their pre-shot state: the top bar is shown, the title is
		// reset, the shutter is enabled again and the close icon that a shot swapped is restored.
		if (homeTopLayout != null) {
			homeTopLayout.setVisibility(View.VISIBLE);
		}
		sendTitle.setText("拍下你的此刻");
		planeIcon.setVisibility(View.GONE);
		shutterButton.setEnabled(true);
		closeButton.setImageResource(R.drawable.qunfa_close_selector);
		Logger.getInstance().log("mainactivity addCameraView");
		// Only devices with at least one camera and the camera feature attach the preview and open
		// a camera; on others the preview area stays empty and camera remains unset.
		if (Camera.getNumberOfCameras() > 0
				&& getPackageManager().hasSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA)) {
			try {
				// The parent check keeps a second resume from adding the same view twice, which
				// addView refuses for a child that already has a parent.
				if (cameraPreview.getParent() == null) {
					cameraLayout.addView(cameraPreview);
				}
				// Exceptions thrown while opening are printed and the screen stays up.
				cameraLoader.open(defaultCameraId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (cameraLoader != null) {
			// Releasing the camera on pause lets onResume open it again later with the same id.
			cameraLoader.close();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.paizhao:
			// The shutter is disabled at once to block repeat shots; only onResume enables it
			// again, and that includes after the camera-unavailable return below.
			shutterButton.setEnabled(false);
			if (camera == null) {
				Toast.makeText(this, "摄像机不可用！", Toast.LENGTH_LONG).show();
				return;
			}
			// The mask turns white and fades to transparent over 250 ms as a flash;
			// WhiteMaskFadeListener resets its colour when the fade ends.
			whiteMask.setBackgroundColor(Color.WHITE);
			AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
			animation.setDuration(250);
			animation.setAnimationListener(new WhiteMaskFadeListener(this));
			whiteMask.startAnimation(animation);
			SoundPlayer.getInstance().play(R.raw.kacha);
			// The task takes the current caption; PhotoCaptureCallback runs it with the captured
			// bitmap.
			SendPhotoTask sendTask = new SendPhotoTask(this, null, caption, true);
			gpuImage.a(new PhotoCaptureCallback(this, sendTask));
			// The title and close icon switch to the editing state straight away, before the
			// capture finishes.
			sendTitle.setText("编辑完发送");
			planeIcon.setVisibility(View.GONE);
			closeButton.setImageResource(R.drawable.qunfa_return);
			break;
		case R.id.cha:
			this.finish();
			overridePendingTransition(0, R.anim.slide_out_to_bottom);
			break;
		case R.id.swapcamera:
			// The swap button stays disabled until GroupCameraCallback reports an opened or failed
			// camera; with one camera or none the method returns early.
			v.setEnabled(false);
			int numberOfCameras = Camera.getNumberOfCameras();
			if (numberOfCameras <= 1) {
				return;
			}
			cameraLoader.close();
			// The id advances cyclically, so with two cameras 0 goes to 1 and 1 goes back to 0.
			// The old camera is closed before the next one is opened.
			cameraLoader.open((defaultCameraId + 1) % numberOfCameras);
			defaultCameraId = (defaultCameraId + 1) % numberOfCameras;
			ActivityUtil.recordSwitchCamera(this);
			break;
		case R.id.switchfilter:
			FilterItem filter = GPUFilterModel.getInstance().nextFilter(this);

			// If the next item has no filter, the preview and the shown name keep their previous
			// values, but the name animation still plays.
			if (filter.filter != null) {
				gpuImage.setFilter(filter.filter);
				filterName.setText(filter.name);
			}

			// The name fades in for 100 ms, stays for 1500 ms and fades out for 100 ms.
			ObjectAnimator fadeIn = ObjectAnimator.ofFloat(filterName, "alpha", 0f, 1f);
			fadeIn.setDuration(100);
			fadeIn.addListener(new FilterFadeInListener(this));

			ObjectAnimator fadeOut = ObjectAnimator.ofFloat(filterName, "alpha", 1f, 0f);
			fadeOut.setDuration(100);
			fadeOut.setStartDelay(1500);
			// Cancelling the running set ends it, so FilterFadeOutListener hides the name before
			// the new fade-in shows it again. Rapid taps therefore restart the timing instead of
			// stacking.
			if (filterAnimator != null) {
				filterAnimator.cancel();
			}

			filterAnimator = new AnimatorSet();
			filterAnimator.addListener(new FilterFadeOutListener(this));
			filterAnimator.playSequentially(fadeIn, fadeOut);
			filterAnimator.start();
			break;
		case R.id.rl_shottip:
			// The tip rises to half opacity in 200 ms, holds for 2000 ms and fades out in 200 ms;
			// a new tap cancels the running set first.
			fadeIn = ObjectAnimator.ofFloat(shotTip, "alpha", 0f, 0.5f);
			fadeIn.setDuration(200);

			fadeOut = ObjectAnimator.ofFloat(shotTip, "alpha", 0.5f, 0f);
			fadeOut.setDuration(200);
			fadeOut.setStartDelay(2000);

			if (tipAnimator != null) {
				tipAnimator.cancel();
				tipAnimator = null;
			}

			tipAnimator = new AnimatorSet();
			tipAnimator.addListener(new TipAnimatorListener(this));
			shotTip.setVisibility(View.VISIBLE);
			tipAnimator.playSequentially(fadeIn, fadeOut);
			tipAnimator.start();
			break;
		}
	}

	@Override
	public final void onKeyboardChanged(int oldKeyboardHeight, int newKeyboardHeight) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == 22 && resultCode == RESULT_OK) {
			// Request 22 with RESULT_OK supplies the caption typed on the send screen, so the next
			// shot starts with it; any other result leaves caption unchanged.
			caption = intent.getStringExtra("content");
		}
		// Result code 12 is forwarded unchanged with its data for any request code, and it closes
		// this screen without a transition.
		if (resultCode == 12) {
			setResult(12, intent);
			finish();
			overridePendingTransition(0, 0);
		}
	}


	/** The opened camera is what the shutter shoots with; the switch works again either way. */
	static class GroupCameraCallback implements CameraCallback {
		private final GroupCameraActivity activity;

		GroupCameraCallback(GroupCameraActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSurfaceCreated(android.view.SurfaceView surfaceView) {
		}

		@Override
		public void onCameraOpened(Camera camera) {
			activity.camera = camera;
			activity.swapCameraButton.setEnabled(true);
		}

		@Override
		public void onCameraFailed(java.io.IOException ex) {
			// With camera cleared, the next shutter tap shows the camera-unavailable toast instead
			// of shooting.
			activity.camera = null;
			activity.swapCameraButton.setEnabled(true);
		}
	}

	/** The filtered frame goes to the send task, which stores it and calls onPhotoSaved. */
	static class PhotoCaptureCallback implements GPUImage.CaptureListener {
		private final GroupCameraActivity activity;
		private final SendPhotoTask task;

		PhotoCaptureCallback(GroupCameraActivity activity, SendPhotoTask task) {
			this.activity = activity;
			this.task = task;
		}

		@Override
		public void onCaptured(android.graphics.Bitmap bitmap) {
			task.execute(bitmap);
		}
	}

	/**
	 * Once the white flash has faded, the mask goes back to transparent so it does not cover the
	 * preview.
	 */
	static class WhiteMaskFadeListener implements android.view.animation.Animation.AnimationListener {
		private final GroupCameraActivity activity;

		WhiteMaskFadeListener(GroupCameraActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onAnimationStart(android.view.animation.Animation animation) {
		}

		@Override
		public void onAnimationEnd(android.view.animation.Animation animation) {
			activity.whiteMask.setBackgroundColor(Color.TRANSPARENT);
		}

		@Override
		public void onAnimationRepeat(android.view.animation.Animation animation) {
		}
	}

	/** The filter name shows while it fades in. */
	static class FilterFadeInListener extends android.animation.AnimatorListenerAdapter {
		private final GroupCameraActivity activity;

		FilterFadeInListener(GroupCameraActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onAnimationStart(android.animation.Animator animation) {
			activity.filterName.setVisibility(View.VISIBLE);
		}
	}

	/** After the whole fade sequence the name is hidden again. */
	static class FilterFadeOutListener extends android.animation.AnimatorListenerAdapter {
		private final GroupCameraActivity activity;

		FilterFadeOutListener(GroupCameraActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onAnimationEnd(android.animation.Animator animation) {
			activity.filterName.setVisibility(View.GONE);
		}
	}

	/**
	 * Hides the tip after its fade-out, or earlier when a newer tap cancels the set.
	 */
	static class TipAnimatorListener extends android.animation.AnimatorListenerAdapter {
		private final GroupCameraActivity activity;

		TipAnimatorListener(GroupCameraActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onAnimationEnd(android.animation.Animator animation) {
			activity.shotTip.setVisibility(View.GONE);
		}
	}
}
