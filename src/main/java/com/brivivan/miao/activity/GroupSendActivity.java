/*
 * Shows the photo just taken with an editable caption before it is sent. The caption lives in
 * content: GDRelativeLayout reports keyboard height changes to onKeyboardChanged, which copies the
 * editor text into content and the caption label when the keyboard closes. Tapping send opens
 * SelectFriendSendActivity with the file path and caption. The back key and the return icon both
 * finish with RESULT_OK and the label text as "content", which GroupCameraActivity reads back. A
 * result code of 12 from the next screen is passed up and closes this one.
 */
package com.brivivan.miao.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brivivan.miao.MiaoApplication;
import com.brivivan.miao.R;
import com.brivivan.miao.adapter.FriendListAdapter;
import com.brivivan.miao.bean.common.SelectItem;
import com.brivivan.miao.emoji.EmojiconEditText;
import com.brivivan.miao.emoji.EmojiconTextView;
import com.brivivan.miao.utils.DeviceUtils;
import com.brivivan.miao.utils.ViewUtils;
import com.brivivan.miao.view.GDRelativeLayout;
import com.brivivan.miao.view.SizeChangeListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GroupSendActivity extends BaseActivity implements View.OnClickListener,
		SizeChangeListener {

	private ImageView headerBg;
	private RelativeLayout inputLayout;
	EmojiconEditText inputContent;
	private GDRelativeLayout mainLayout;
	private RelativeLayout topLayout;
	private RelativeLayout sendView;
	private FrameLayout sendWrap;
	private String filePath;
	private String content;
	private TextView keyboardHint;
	private ScrollView contentScroll;
	private ScaleAnimation enterAnimation;
	private EmojiconTextView contentView;
	private RelativeLayout groupSendRoot;
	private ImageView returnButton;
	ImageView planeIcon;
	private RelativeLayout aroundTopLayout;
	private TextView aroundBackButton;
	private TextView aroundSendButton;
	private ListView friendList;
	private FriendListAdapter friendAdapter;
	/**
	 * The number of friends ticked in the list; zero blocks the confirm step, and tv_close_select
	 * resets it.
	 */
	private int selectedCount = 0;
	private List<SelectItem> friends;
	private List<SelectItem> selectedFriends = new ArrayList<SelectItem>();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groupsend);
		MiaoApplication.getInstance().addActivity(this);
		filePath = getIntent().getStringExtra("filepath");
		// The caption may be empty or null, and both are treated as no caption below.
		content = getIntent().getStringExtra("content");
		contentScroll = (ScrollView) findViewById(R.id.sv_content);

		aroundTopLayout = (RelativeLayout) findViewById(R.id.aroundtop);
		aroundTopLayout.setOnClickListener(this);
		keyboardHint = (TextView) findViewById(R.id.homekeyboard);
		sendView = (RelativeLayout) findViewById(R.id.rl_send_view);
		sendWrap = (FrameLayout) findViewById(R.id.sendw);
		sendWrap.setOnClickListener(this);
		returnButton = (ImageView) findViewById(R.id.iv_return);
		returnButton.setOnClickListener(this);
		planeIcon = (ImageView) findViewById(R.id.iv_feiji);
		contentView = (EmojiconTextView) findViewById(R.id.content);

		// The plane icon pops from half size to 1.3 times its size around its centre over 300 ms.
		enterAnimation = new ScaleAnimation(0.5f, 1.3f, 0.5f, 1.3f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		enterAnimation.setDuration(300);
		enterAnimation.setAnimationListener(new EnterAnimationListener(this));
		planeIcon.startAnimation(enterAnimation);

		groupSendRoot = (RelativeLayout) findViewById(R.id.rl_groupcamera_send);
		// Uses the same device-specific top margins as the camera screen, 50 for a 640*960 screen
		// and 80 for the matching model string. The margin is written into the layout's existing
		// params, so its other rules are kept.
		if ("640*960".equals(DeviceUtils.getScreenSize(this))) {
			RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) groupSendRoot
					.getLayoutParams();
			rlParams.topMargin = 50;
			groupSendRoot.setLayoutParams(rlParams);
		}
		if ("Huawei/P7-L00/4.4.2/".equals(DeviceUtils.getDeviceModel())) {
			RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) groupSendRoot
					.getLayoutParams();
			rlParams.topMargin = 80;
			groupSendRoot.setLayoutParams(rlParams);
		}

		// The friend selection header starts hidden; the tv_select_friend click shows it.
		aroundTopLayout.setVisibility(View.GONE);
		aroundBackButton = (TextView) this.findViewById(R.id.aroundback);
		aroundSendButton = (TextView) this.findViewById(R.id.aroundsend);
		aroundSendButton.setOnClickListener(this);

		headerBg = (ImageView) this.findViewById(R.id.headerbg);
		headerBg.setOnClickListener(this);
		// headerBg and inputLayout both receive this one params object, which is as tall as the
		// status bar, for example 72 on a screen with a 72 status bar.
		RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DeviceUtils.getStatusBarHeight(this));
		headerBg.setLayoutParams(rlParams);
		// The file path is prefixed into a file URI so that ImageLoader loads the photo from local
		// storage.
		ImageLoader.getInstance().displayImage("file:/" + filePath, headerBg);
		inputLayout = (RelativeLayout) this.findViewById(R.id.rl_input);
		inputLayout.setLayoutParams(rlParams);
		inputContent = (EmojiconEditText) this.findViewById(R.id.inputcontent);
		mainLayout = (GDRelativeLayout) this.findViewById(R.id.gd_send_main);
		// This screen becomes the layout's SizeChangeListener, which is where onKeyboardChanged
		// calls come from.
		mainLayout.setSizeListener(this);
		aroundBackButton.setOnClickListener(this);

		rlParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				DeviceUtils.getStatusBarHeight(this));
		topLayout = (RelativeLayout) findViewById(R.id.iv_rl_top);
		topLayout.setLayoutParams(rlParams);

		// A caption brought from the camera screen fills both the label and the editor, and hides
		// the keyboard hint.
		if (!"".equals(content) && content != null) {
			contentView.setText(content);
			inputContent.setText(content);
			keyboardHint.setVisibility(View.INVISIBLE);
		}

		contentScroll.setOnTouchListener(new ScrollTouchListener(this));
	}

	public void onBackPressed() {
		// When the friend list and its header are both showing, back closes them first and only
		// otherwise leaves the screen. friendList is read only when the header is visible.
		if (aroundTopLayout.getVisibility() == View.VISIBLE
				&& friendList.getVisibility() == View.VISIBLE) {
			showSendPanel();
		} else {
			Intent it = new Intent();
			// An empty label returns "" rather than null, so the camera screen always gets a
			// string caption.
			String caption = "";
			if (contentView.getText().toString() != null
					&& !"".equals(contentView.getText().toString())) {
				caption = contentView.getText().toString();
			}
			it.putExtra("content", caption);
			this.setResult(RESULT_OK, it);
			finish();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sendw:
			// The button stays disabled until onResume, so a double tap cannot open the friend
			// screen twice.
			sendWrap.setEnabled(false);
			Intent it = new Intent();
			it.setClass(GroupSendActivity.this, SelectFriendSendActivity.class);
			it.putExtra("filepath", filePath);
			// content is updated when the keyboard closes.
			it.putExtra("content", content);
			startActivityForResult(it, 22);
			overridePendingTransition(R.anim.slide_in_from_bottom,
					R.anim.activity_no_anim);
			break;
		case R.id.headerbg:
			// The keyboard is requested first; ShowInputRunnable then makes the editor visible and
			// focused, with the cursor after the text.
			ViewUtils.setKeyboardVisible(true, this, inputContent);
			runOnUiThread(new ShowInputRunnable(this));
			break;
		case R.id.tv_select_friend:
			sendView.setVisibility(View.GONE);
			// Hides the send panel and slides in the friend list from the bottom and its header
			// from the top.
			friendList.setVisibility(View.VISIBLE);
			friendList.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.slide_in_from_bottom));
			aroundTopLayout.setVisibility(View.VISIBLE);
			aroundTopLayout.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.slide_in_from_top));
			break;
		case R.id.iv_return:
			// Behaves like the back key: the label text is returned as the caption with RESULT_OK.
			it = new Intent();
			String caption = "";
			if (contentView.getText().toString() != null
					&& !"".equals(contentView.getText().toString())) {
				caption = contentView.getText().toString();
			}
			it.putExtra("content", caption);
			this.setResult(RESULT_OK, it);
			finish();
			break;
		case R.id.aroundback:
			showSendPanel();
			break;
		case R.id.aroundsend:
			// Confirming needs at least one ticked friend; with zero a toast is shown and the list
			// stays open.
			if (selectedCount == 0) {
				ViewUtils.showToast("至少要发给一个人哦");
				return;
			}
			friendList.setVisibility(View.GONE);
			aroundTopLayout.setVisibility(View.GONE);
			sendView.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_close_select:
			// Unticks every friend, resets the count, restores the confirm button's colour and
			// label, and then redraws the list.
			for (int i = 0; i < friends.size(); i++) {
				friends.get(i).selected = false;
			}
			selectedCount = 0;
			aroundSendButton.setTextColor(Color.parseColor("#ffffff"));
			aroundSendButton.setText("完成");
			friendAdapter.notifyDataSetChanged();
			break;
		}
	}

	/**
	 * Returns from friend selection to the send panel and leaves the selection unchanged.
	 */
	private void showSendPanel() {
		friendList.setVisibility(View.GONE);
		aroundTopLayout.setVisibility(View.GONE);
		sendView.setVisibility(View.VISIBLE);
	}

	/**
	 * A drop in keyboard height means the keyboard closed. Non-empty text then becomes the
	 * caption; empty text shows the hint and clears the content. When the keyboard opens,
	 * the editor gets a dark translucent background and the label is cleared.
	 */
	@Override
	public final void onKeyboardChanged(final int oldKeyboardHeight,
			int newKeyboardHeight) {
		if (oldKeyboardHeight > newKeyboardHeight) { // down
			// The editor is hidden when the keyboard closes; a header tap and ShowInputRunnable
			// bring it back.
			inputContent.setVisibility(View.GONE);
			inputContent.setBackgroundColor(Color.parseColor("#00000000"));
			// Whitespace counts as text here, so a caption made only of spaces is kept.
			if (!"".equals(inputContent.getText().toString())
					&& inputContent.getText().toString() != null) {
				content = inputContent.getText().toString();
				contentView.setText(content);
			} else {
				content = "";
				keyboardHint.setVisibility(View.VISIBLE);
			}
		} else { // up
			inputContent.setBackgroundColor(Color.parseColor("#b3000000"));
			// The label is cleared while typing, so only the translucent editor shows the text.
			contentView.setText("");
			keyboardHint.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-enables the send tap that onClick disabled, so another send is possible after
		// returning from the friend screen.
		sendWrap.setEnabled(true);
		// The send panel spans the screen height minus the navigation bar, so 1920 minus 144 gives
		// 1776.
		RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				DeviceUtils.getScreenHeight(this)
						- DeviceUtils.getNavigationBarHeight(this));
		sendView.setLayoutParams(rlParams);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 12 from the friend screen is forwarded with its data and closes this screen
		// without a transition; other results leave it open.
		if (resultCode == 12) {
			setResult(12, data);
			finish();
			overridePendingTransition(0, 0);
		}
	}


	/** The plane settles at its own size once it has popped in. */
	static class EnterAnimationListener implements Animation.AnimationListener {
		private final GroupSendActivity activity;

		EnterAnimationListener(GroupSendActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onAnimationStart(Animation animation) {
			// The icon is made visible only when the pop-in starts.
			activity.planeIcon.setVisibility(View.VISIBLE);
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			activity.planeIcon.clearAnimation();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}

	/** The caption editor comes up over the photo, its cursor after the text. */
	static class ShowInputRunnable implements Runnable {
		private final GroupSendActivity activity;

		ShowInputRunnable(GroupSendActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// The editor is made visible before requestFocus, because a view that is gone cannot
			// take focus.
			activity.inputContent.setVisibility(View.VISIBLE);
			activity.inputContent.requestFocus();
			activity.inputContent.setSelection(activity.inputContent.getText().length());
		}
	}

	/** The photo does not scroll; a tap on it puts the keyboard away. */
	static class ScrollTouchListener implements View.OnTouchListener {
		private final GroupSendActivity activity;

		ScrollTouchListener(GroupSendActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onTouch(View v, android.view.MotionEvent event) {
			// Every touch on the scroll area is consumed, and the keyboard is hidden when any
			// gesture ends, drags included.
			if (event.getAction() == android.view.MotionEvent.ACTION_UP) {
				ViewUtils.setKeyboardVisible(false, activity, activity.inputContent);
			}
			return true;
		}
	}
}
