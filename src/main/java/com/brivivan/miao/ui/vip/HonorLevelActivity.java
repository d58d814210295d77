/*
 * Shows the honor level screen for the user id passed in the "oid" extra. It reads that id, wires
 * the views and requests the level data. The response's user part fills the level badges, progress
 * bar and meaning list, and its list part feeds a paged carousel of levels. Selecting a page
 * updates the top-up hint and the background color for that level. When the id matches the stored
 * uid, diamond counts and the top-up and invite actions are shown and values are written to stored
 * preferences. A failed request swaps the content for a reload view, and a top-up that reports
 * "changed" triggers a reload.
 */
package com.brivivan.miao.ui.vip;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.base.BaseActivity;
import com.brivivan.miao.entity.HonorLevelInfo;
import com.brivivan.miao.entity.HonorLevelListInfo;
import com.brivivan.miao.entity.UserHonorLevelInfo;
import com.brivivan.miao.net.AppApis;
import com.brivivan.miao.net.Urls;
import com.brivivan.miao.ui.adapter.HonorLevelAdapter;
import com.brivivan.miao.ui.adapter.HonorLevelMeaningAdapter;
import com.brivivan.miao.ui.dialog.DialogLevelInfo;
import com.brivivan.miao.ui.home.InviteActivity;
import com.brivivan.miao.ui.widget.HonorLevelView;
import com.brivivan.miao.ui.widget.MyListView;
import com.brivivan.miao.ui.widget.circleindicator.CircleIndicator;
import com.brivivan.miao.ui.widget.transformer.ScaleInOutTransformer;
import com.brivivan.miao.utils.DensityUtils;
import com.brivivan.miao.utils.SPUtils;
import com.brivivan.miao.utils.T;

import java.util.ArrayList;

public class HonorLevelActivity extends BaseActivity {

	private HonorLevelView hlvCurrentLevel;
	private HonorLevelView hlvNextLevel;
	private TextView tvUserNextLevelDes;
	private TextView tvUserNextLevelDiamond;
	private ProgressBar pbProgress;
	private ViewPager vViewPager;
	private CircleIndicator tab;
	private HonorLevelView hlvMyCurrentLevel;
	private TextView tvDiamond;
	private View vTopUpInfo;
	private TextView tvDiamondTopUpNext;
	private TextView tvNextLevelDes;
	private HonorLevelAdapter adapter;
	private View content;
	private View networkNo;
	/**
	 * Level number from my_glory_level, read as 1-based when choosing the starting carousel page;
	 * onSuccess sets it in setUserHonorLevel before initViewPager reads it.
	 */
	private int curGloryLevel;
	private View llPagerBg;
	private MyListView lvLevelMeaning;
	/**
	 * Request code for TopUpDiamondActivity, matched in onActivityResult.
	 */
	private static final int FLAG_TO_TOP_UP_DIAMOND = 1;
	private TextView tvDiamondHave;
	/**
	 * Id of the user whose level is shown; isSelf compares it with the stored uid, and getData
	 * parses it as an integer.
	 */
	private String oid = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_honor_level);
		initView();
		// initView calls finish when oid is empty, so this check skips a request that would parse
		// an empty id.
		if (!isFinishing())
			getData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case FLAG_TO_TOP_UP_DIAMOND:
				// TopUpDiamondActivity puts "changed" true only after a payment completes, so a
				// plain back press does not reload.
				if (data.getBooleanExtra("changed", false)) {
					getData();
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right:
			startActivity(new Intent(HonorLevelActivity.this, InviteActivity.class));
			break;
		case R.id.tv_top_up_right_now:
			startActivityForResult(new Intent(this, TopUpDiamondActivity.class), FLAG_TO_TOP_UP_DIAMOND);
			break;
		case R.id.back:
			finish();
			break;
		case R.id.btn_network_no_reload:
			getData();
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(String url, Object obj) {
		super.onSuccess(url, obj);
		dismissLoadingDialog();
		switch (url) {
		case Urls.GET_HONOR_LEVEL:
			HonorLevelListInfo honorLevelListInfo = (HonorLevelListInfo) obj;
			// Status 1 means success. The user info goes first because initViewPager reads
			// curGloryLevel, which setUserHonorLevel assigns.
			if (honorLevelListInfo != null && honorLevelListInfo.getStatus() == 1) {
				setUserHonorLevel(honorLevelListInfo.getUser_glory());
				initViewPager(honorLevelListInfo.getList());
			} else {
				// A null response shows the fail view with no toast.
				if (honorLevelListInfo != null)
					T.show(honorLevelListInfo.getError());
				showFailView();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onFailure(int code, String url, String error) {
		super.onFailure(code, url, error);
		dismissLoadingDialog();
		// Any failed request, whatever its url, replaces the content with the reload view.
		showFailView();
	}

	private void initView() {
		Intent in = getIntent();
		if (in != null) {
			oid = in.getStringExtra("oid");
		}
		// A missing or empty id ends the activity before any view is looked up, so every view
		// field stays null.
		if(TextUtils.isEmpty(oid)){
			finish();
			return;
		}
		getView(R.id.right).setVisibility(View.INVISIBLE);
		getView(R.id.back).setOnClickListener(this);
		((TextView) getView(R.id.title)).setText(R.string.honor_level_title);
		tvDiamond = (TextView) getView(R.id.tv_diamond);
		hlvMyCurrentLevel = (HonorLevelView) getView(R.id.hlv_my_current_level);
		hlvCurrentLevel = (HonorLevelView) getView(R.id.hlv_current);
		hlvNextLevel = (HonorLevelView) getView(R.id.hlv_next);
		tvDiamondHave = (TextView) getView(R.id.tv_diamonds_have);
		tvUserNextLevelDiamond = (TextView) getView(R.id.tv_user_next_level_diamond);
		tvUserNextLevelDes = (TextView) getView(R.id.tv_user_next_level_des);
		pbProgress = (ProgressBar) getView(R.id.pb_progress);
		vTopUpInfo = getView(R.id.ll_honor_level_top_up_again);
		tvDiamondTopUpNext = (TextView) getView(R.id.tv_diamond_top_up_next);
		tvNextLevelDes = (TextView) getView(R.id.tv_honor_level_next_level_des);
		lvLevelMeaning = (MyListView) getView(R.id.lv_list);
		vViewPager = (ViewPager) getView(R.id.vp_pager);
		// The pager takes 45% of the screen width; on a 1080px-wide screen that is 486px.
		vViewPager.getLayoutParams().width = (int) (DensityUtils.SCREEN_WIDTH_PIXELS * 0.45);
		vViewPager.setPageTransformer(true, new ScaleInOutTransformer());
		tab = (CircleIndicator) getView(R.id.stl_tab);
		// The page listener goes on the indicator, not the pager. adapter is set before the
		// indicator is bound in initViewPager, so it is non-null here.
		tab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				setHonorLevelInfo(adapter.getItem(position));
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		llPagerBg = getView(R.id.ll_pager_bg);
		// Touches on the wider background are forwarded to the pager, so swipes outside its narrow
		// width still turn pages.
		llPagerBg.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return vViewPager.dispatchTouchEvent(event);
			}
		});
		content = getView(R.id.sv_view);
		// Stays hidden until setUserHonorLevel receives data.
		content.setVisibility(View.GONE);
		hlvMyCurrentLevel.setBgWH(getResources().getDimensionPixelSize(R.dimen.padding_size_70));
		hlvMyCurrentLevel.setTextSize(38f);
	}

	private void getData() {
		showLoadingDialog();
		AppApis.getHonorLevel(Integer.valueOf(oid), this);
	}
	
	private boolean isSelf(){
		// Compares as strings, so "12" and the stored uid must match exactly.
		return SPUtils.Impl.getUid().equals(oid);
	}

	private void setUserHonorLevel(UserHonorLevelInfo userInfo) {
		content.setVisibility(View.VISIBLE);
		if (networkNo != null) {
			networkNo.setVisibility(View.GONE);
		}
		// Only when viewing your own profile are the diamond balance and grade stored and the
		// top-up entry shown.
		if (isSelf()) {// 是自己才显示
			SPUtils.Impl.setDiamond(userInfo.getDiamond());
			SPUtils.putInt("glory_grade", userInfo.getMy_real_glory_grade());
			tvDiamond.setVisibility(View.VISIBLE);
			tvDiamond.setText(String.valueOf(userInfo.getDiamond()));
			tvUserNextLevelDiamond.setText(String.valueOf(userInfo.getDiamonds_recharge()));
			tvUserNextLevelDes.setText(getString(R.string.honor_level_next_level_des) + userInfo.getGlory_next_grade_fullname());
			// Shown as "have/next", for example 120/500.
			tvDiamondHave.setText(userInfo.getDiamonds_have() + "/" + userInfo.getDiamonds_next());
			// The title bar's right button was made invisible in initView and becomes the invite
			// button only when invite is 1.
			if (userInfo.getInvite() == 1) {// 是否显示邀请码
				Button btnInvite = (Button) getView(R.id.right);
				btnInvite.setVisibility(View.VISIBLE);
				btnInvite.setOnClickListener(this);
				btnInvite.setText(R.string.invite_title);
				btnInvite.setTextColor(getResources().getColor(R.color.userinfo_text_content_item));
				btnInvite.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.btn_invite, 0, 0, 0);
				btnInvite.setBackgroundResource(R.drawable.corners_gray_5dp);
			}
			View tvTopUpRightNow = getView(R.id.tv_top_up_right_now);
			tvTopUpRightNow.setVisibility(View.VISIBLE);
			tvTopUpRightNow.setOnClickListener(this);
		} else {
			tvDiamond.setVisibility(View.GONE);
			// INVISIBLE rather than GONE keeps the row's space in the layout.
			tvDiamondHave.setVisibility(View.INVISIBLE);
			tvUserNextLevelDes.setVisibility(View.GONE);
			getView(R.id.tv_top_up_right_now).setVisibility(View.GONE);
			((TextView) getView(R.id.tv_user_next_level_have)).setText(R.string.honor_level_have);
			tvUserNextLevelDiamond.setText(String.valueOf(userInfo.getAll_diamonds_have()));
		}
		hlvMyCurrentLevel.setLevel(userInfo.getMy_real_glory_grade());
		hlvCurrentLevel.setLevel(userInfo.getGlory_now_grade());
		hlvNextLevel.setLevel(userInfo.getGlory_next_grade());
		// Max is set before progress so the new value is not clamped to an old max; have 120 and
		// next 500 fill 24% of the bar.
		pbProgress.setMax(userInfo.getDiamonds_next());
		pbProgress.setProgress(userInfo.getDiamonds_have());
		// A null or empty meaning list hides both its heading and the list.
		if (userInfo.getLevel_meaning() != null && userInfo.getLevel_meaning().size() > 0) {
			lvLevelMeaning.setAdapter(new HonorLevelMeaningAdapter(HonorLevelActivity.this, userInfo.getLevel_meaning()));
		} else {
			getView(R.id.tv_level_meaning).setVisibility(View.GONE);
			lvLevelMeaning.setVisibility(View.GONE);
		}

		curGloryLevel = userInfo.getMy_glory_level();
		startAnim();
	}

	private void initViewPager(ArrayList<HonorLevelInfo> honorLevelInfo) {
		adapter = new HonorLevelAdapter(this, honorLevelInfo);
		adapter.setClickListener(clickListener);
		vViewPager.setAdapter(adapter);
		// Keeps every page alive, so the page transformer and item views are never rebuilt while
		// swiping.
		vViewPager.setOffscreenPageLimit(adapter.getCount());
		vViewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.padding_size_20));
		vViewPager.setHorizontalFadingEdgeEnabled(false);
		tab.setViewPager(vViewPager);
		try {
			// Level 1 maps to page 0, which is already current, so selecting it would not report a
			// selection; the first item's info is therefore applied directly. Level N selects page
			// N-1, for example level 3 selects index 2, and the page listener then applies that
			// level's info.
			if (curGloryLevel == 1) {
				setHonorLevelInfo(adapter.getItem(0));
			} else {
				vViewPager.setCurrentItem(curGloryLevel - 1);
			}
		} catch (Exception e) {
			setHonorLevelInfo(adapter.getItem(0));
		}
	}

	/**
	 * Item views carry their position under tag_position. Tags that are missing or not an Integer
	 * are ignored.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Object obj = v.getTag(R.id.tag_position);
			if (obj != null && obj instanceof Integer) {
				int position = (Integer) obj;
				showDialogLevelInfo(adapter.getItem(position));

			}
		}
	};

	private void setHonorLevelInfo(HonorLevelInfo levelInfo) {
		if (levelInfo != null) {
			if (isSelf()) {// 是自己
				// A recharge of 0 means there is no higher level, so the top-up hint is hidden.
				if (levelInfo.getLevel_recharge() == 0) {// 下面没等级
					vTopUpInfo.setVisibility(View.GONE);
				} else {
					tvDiamondTopUpNext.setText(String.valueOf(levelInfo.getLevel_recharge()));
					tvNextLevelDes.setText(getString(R.string.honor_level_next_level_des) + levelInfo.getLevel_next());
					vTopUpInfo.setVisibility(View.VISIBLE);
				}
				
			} else {
				vTopUpInfo.setVisibility(View.GONE);
			}
			
			// level_background holds hex digits without the '#', for example "FFAA00" becomes
			// "#FFAA00". It applies to both own and other profiles.
			llPagerBg.setBackgroundColor(Color.parseColor("#" + levelInfo.getLevel_background()));
		}
	}

	/**
	 * The stub is inflated only on the first failure. Later calls reuse networkNo, and its reload
	 * button routes to onClick, which calls getData.
	 */
	private void showFailView() {
		content.setVisibility(View.GONE);
		if (networkNo == null) {
			ViewStub vsNetworkNo = (ViewStub) getView(R.id.v_network_no);
			if (vsNetworkNo != null) {
				vsNetworkNo.inflate();
				networkNo = getView(R.id.layout_network_no_root);
				getView(R.id.btn_network_no_reload).setOnClickListener(this);
			}
		}
		networkNo.setVisibility(View.VISIBLE);
	}

	private void startAnim() {
		// Both axes share one keyframe set: 0.8 to 1.1 and back to 1.0, which makes a pop.
		PropertyValuesHolder holderX = PropertyValuesHolder.ofFloat(View.SCALE_X, 0.8f, 1.1f, 1.0f);
		PropertyValuesHolder holderY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.8f, 1.1f, 1.0f);
		ObjectAnimator myCurrentLevelAnim = ObjectAnimator.ofPropertyValuesHolder(hlvMyCurrentLevel, holderX, holderY);
		ObjectAnimator currentLevelAnim = ObjectAnimator.ofPropertyValuesHolder(hlvCurrentLevel, holderX, holderY);
		ObjectAnimator nextLevelAnim = ObjectAnimator.ofPropertyValuesHolder(hlvNextLevel, holderX, holderY);

		AnimatorSet set = new AnimatorSet();
		set.setDuration(800);
		// All three badges scale together over 800 ms.
		set.play(myCurrentLevelAnim).with(currentLevelAnim).with(nextLevelAnim);
		set.start();
	}

	private void showDialogLevelInfo(HonorLevelInfo info) {
		if (info != null) {
			DialogLevelInfo dialog = new DialogLevelInfo(this);
			dialog.show();
			dialog.setInfo(info);
		}
	}

}
