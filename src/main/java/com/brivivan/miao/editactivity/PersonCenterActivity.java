/*
 * Shows one user's profile: a photo pager, name, age, distance or like count, optional info rows,
 * self tags and the moment summary. onCreate reads the Neighbor and the caller name from the
 * intent, wires the views, registers the height receiver and calls populateInfo, which renders
 * everything from the shared neighbor field and rebuilds the pager. Server callbacks and the
 * user-info observer replace that data and call populateInfo again, so it must tolerate repeated
 * runs. A MatchFragment caller gets a card-style open and close driven by timed DelayedHandler
 * messages and pager animators instead of the normal transition. The like button toggles a like,
 * or for feedType 2 opens an eight-option action sheet.
 */
package com.brivivan.miao.editactivity;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivivan.miao.MiaoApplication;
import com.brivivan.miao.R;
import com.brivivan.miao.activity.BaseActivity;
import com.brivivan.miao.activity.PersonCikeActivity;
import com.brivivan.miao.activity.ReportActivity;
import com.brivivan.miao.adapter.PersonImagesAdapter;
import com.brivivan.miao.anim.ViewPagerAnimator;
import com.brivivan.miao.anim.ViewPagerRestorer;
import com.brivivan.miao.bean.common.Friend;
import com.brivivan.miao.bean.http.receiver.FollowLikeResponse;
import com.brivivan.miao.bean.http.receiver.MomentListResponse;
import com.brivivan.miao.bean.http.receiver.MomentListResponse.Moment;
import com.brivivan.miao.bean.http.receiver.MyUserInfoResponse;
import com.brivivan.miao.bean.http.receiver.UpdateAllUInfoResponse;
import com.brivivan.miao.db.AppPreferences;
import com.brivivan.miao.emoji.EmojiconTextView;
import com.brivivan.miao.model.Neighbor;
import com.brivivan.miao.net.http.HttpClient;
import com.brivivan.miao.observer.ObserverCenter;
import com.brivivan.miao.observer.ObserverFilter;
import com.brivivan.miao.observer.Observer;
import com.brivivan.miao.utils.ApiUrls;
import com.brivivan.miao.utils.DeviceUtils;
import com.brivivan.miao.utils.PrefsManager;
import com.brivivan.miao.utils.SwipeIdx;
import com.brivivan.miao.utils.ViewUtils;
import com.brivivan.miao.view.PersonTagView;
import com.brivivan.miao.view.PersonViewPager;
import com.brivivan.miao.view.ViewPagerPoint;
import com.brivivan.miao.view.dialog.ActionDialog;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity itself is the click listener for each view wired in onCreate; the nested static
 * classes hold the activity in a field and reach its package-private views directly.
 */
public class PersonCenterActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Caller name from the "from_activity" extra; it picks the top bar buttons, whether data is
	 * loaded and how finish behaves. When it is null, neither back nor prev gets a listener and no
	 * load runs.
	 */
	private String fromActivity = null;
	Neighbor neighbor;
	/**
	 * From the "ftype" extra, default -1: 2 selects the pairing button and the option sheet, -1
	 * the like toggle; populateInfo forces -1 for a MatchFragment caller.
	 */
	int feedType = -1;
	RelativeLayout topLayout;
	RelativeLayout groupLayout;
	ImageView cikeImage;
	private TextView titleText;
	private TextView prevText;
	private TextView nextText;
	private ImageView nextImage;
	TextView likeButton;
	EmojiconTextView cikeContent;
	TextView cikeTime;
	PersonTagView tagView;
	LinearLayout contentLayout;
	private LinearLayout aboutLayout, guideTipsLayout;
	private LinearLayout cikeItemLayout, tagLayout;
	private RelativeLayout wantLayout, moodLayout, workLayout, starLayout, schoolLayout, fromLayout, oftenPlaceLayout, item4Layout;
	/**
	 * Card scale passed by MatchFragment; exactly 1.0, which is also the default, skips the open
	 * animation and loadData.
	 */
	private float ratio;
	private EmojiconTextView nameText, wantText, aboutText, oftenPlaceText;
	private TextView loginStateText;
	private TextView ageText, cikeNumText, cikeZanNumText, moodText, workText, starText, schoolText, fromText;
	private PersonViewPager photoPager;
	private String myUid;
	/**
	 * Index of the shown photo, taken from "picidx", updated by PageChangeListener and sent back
	 * in finish for a MatchFragment caller.
	 */
	int picIndex;
	/**
	 * Filled by MomentListCallback; element 0 is what the moment row shows.
	 */
	ArrayList<Moment> momentList;
	Dialog progressDialog;
	Friend friend;
	ViewPagerPoint pagePoint;
	int pendingFeedType = -1;
	private PersonCenterActivity$ReceiveBroadCast receiver;

	/**
	 * Runs the staggered show and hide steps 1 to 4 of the card animation; see DelayedHandler.
	 */
	Handler handler = new DelayedHandler(this);

	// 供其他类在动画结束后直接关闭页面
	static void finishActivity(PersonCenterActivity activity) {
		// Goes through superFinish so the overridden finish, which would start the close animation
		// again for a MatchFragment caller, is bypassed.
		activity.superFinish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.activity_person_center);
		// populateInfo dereferences neighbor immediately, so the intent must carry a "neighbor"
		// extra.
		neighbor = (Neighbor) getIntent().getSerializableExtra("neighbor");
		picIndex = getIntent().getIntExtra("picidx", 0);
		fromActivity = getIntent().getStringExtra("from_activity");
		feedType = getIntent().getIntExtra("ftype", -1);
		// Compared with the neighbor's uid throughout to tell one's own profile from someone
		// else's.
		myUid = PrefsManager.getInstance().getString("KEY_UID");
		momentList = new ArrayList<Moment>();
		topLayout = (RelativeLayout) findViewById(R.id.topitem1);
		topLayout.setBackgroundColor(Color.parseColor("#fafafa"));
		// Match screen: the back arrow is hidden and the prev text becomes a close button.
		// prevText is assigned only in this branch.
		if (fromActivity != null && "MatchFragment".equals(fromActivity)) {
			(findViewById(R.id.back)).setVisibility(View.GONE);
			prevText = (TextView) findViewById(R.id.prev);
			prevText.setText("关闭");
			prevText.setVisibility(View.VISIBLE);
			prevText.setOnClickListener(this);
		} else if (fromActivity != null && (fromActivity.equals("PersonalCenterFragment") || fromActivity.equals("ZanListActivity") || fromActivity.equals("CikeFragment"))) {
			(findViewById(R.id.back)).setVisibility(View.VISIBLE);
			(findViewById(R.id.back)).setOnClickListener(this);
		}
		titleText = (TextView) findViewById(R.id.title);
		titleText.setText("");
		titleText.setVisibility(View.GONE);
		nextText = (TextView) findViewById(R.id.next);
		nextImage = (ImageView) findViewById(R.id.nextimg);
		guideTipsLayout = (LinearLayout) findViewById(R.id.guideTipsLayoutPersonCenter);
		// The guide banner is offered only on one's own center; the key names the stored flag that
		// showTipBanner and animateTipBanner use.
		if (fromActivity != null && fromActivity.equals("PersonalCenterFragment")) {
			showTipBanner(guideTipsLayout, "KEY_RED_PERSONCENTER");
		} else {
			guideTipsLayout.setVisibility(View.GONE);
		}
		groupLayout = (RelativeLayout) findViewById(R.id.groupview);
		photoPager = (PersonViewPager) findViewById(R.id.myviewpager);
		aboutLayout = (LinearLayout) findViewById(R.id.item3);
		cikeItemLayout = (LinearLayout) findViewById(R.id.cikeitem);
		cikeNumText = (TextView) findViewById(R.id.cikenum);
		cikeZanNumText = (TextView) findViewById(R.id.cikezannum);
		aboutText = (EmojiconTextView) findViewById(R.id.abouttopic);
		ageText = (TextView) findViewById(R.id.age);
		likeButton = (TextView) findViewById(R.id.likebtn);
		contentLayout = (LinearLayout) findViewById(R.id.linearlayout01);
		loginStateText = (TextView) findViewById(R.id.loginstate);
		nameText = (EmojiconTextView) findViewById(R.id.name);
		wantLayout = (RelativeLayout) findViewById(R.id.iwantLayout);
		wantText = (EmojiconTextView) findViewById(R.id.iwant);
		moodLayout = (RelativeLayout) findViewById(R.id.moodLayout);
		moodText = (TextView) findViewById(R.id.mood);
		workLayout = (RelativeLayout) findViewById(R.id.workLayout);
		workText = (TextView) findViewById(R.id.work);
		starLayout = (RelativeLayout) findViewById(R.id.starLayout);
		starText = (TextView) findViewById(R.id.star);
		schoolLayout = (RelativeLayout) findViewById(R.id.schoolLayout);
		schoolText = (TextView) findViewById(R.id.school);
		oftenPlaceLayout = (RelativeLayout) findViewById(R.id.offenplaceLayout);
		oftenPlaceText = (EmojiconTextView) findViewById(R.id.offenplace);
		fromLayout = (RelativeLayout) findViewById(R.id.fromLayout);
		fromText = (TextView) findViewById(R.id.from);
		pagePoint = (ViewPagerPoint) findViewById(R.id.point);
		item4Layout = (RelativeLayout) findViewById(R.id.item4);
		cikeImage = (ImageView) findViewById(R.id.cikeimg);
		cikeTime = (TextView) findViewById(R.id.ciketime);
		cikeContent = (EmojiconTextView) findViewById(R.id.cikecontent);
		tagLayout = (LinearLayout) findViewById(R.id.taglayout);
		tagView = (PersonTagView) findViewById(R.id.myTabListView);

		guideTipsLayout.setOnClickListener(this);
		nextText.setOnClickListener(this);
		nextImage.setOnClickListener(this);
		titleText.setOnClickListener(this);
		likeButton.setOnClickListener(this);
		cikeImage.setOnClickListener(this);
		
		// Registered here and unregistered in onDestroy; the receiver resizes tagView when a
		// "com.person.myHeight" broadcast arrives.
		receiver = new PersonCenterActivity$ReceiveBroadCast(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.person.myHeight");
		this.registerReceiver(receiver,intentFilter);

		// Rendering the intent's data first means the screen is filled before any network reply
		// replaces it.
		populateInfo();

		if (fromActivity != null) {
			if ("MatchFragment".equals(fromActivity)) {
				ratio = getIntent().getFloatExtra("ratio", 1.0F);
				// Float equality is deliberate: only the exact default 1.0 means no card to
				// animate from.
				if (ratio != 1.0F) {
					loadData(fromActivity);
				}
			} else if (fromActivity.equals("PersonalCenterFragment") || fromActivity.equals("ZanListActivity") || fromActivity.equals("CikeFragment")) {
				loadData(fromActivity);
			}
		} else {
			// Without a caller name nothing is fetched; only the background is set.
			groupLayout.setBackgroundColor(Color.parseColor("#fafafa"));
		}
		
	}

	/**
	 * Renders all profile fields from neighbor. Most rows set visibility in both branches and the
	 * tags are removed before rebuilding, so a later call after new data overwrites the earlier
	 * one.
	 */
	final void populateInfo() {
		if (neighbor.getUid().equals(myUid)) {
			likeButton.setVisibility(View.GONE);
		} else {
			// Other feedType values, or islike values besides 0 and 1, leave the button as the
			// layout or an earlier call left it.
			if (feedType == 2) {
				likeButton.setBackgroundResource(R.drawable.home_peidui);
				likeButton.setVisibility(View.VISIBLE);
			} else if (feedType == -1 && neighbor.getIslike() == 0) {
				likeButton.setBackgroundResource(R.drawable.home_like);
				likeButton.setVisibility(View.VISIBLE);
			} else if (feedType == -1 && neighbor.getIslike() == 1) {
				likeButton.setBackgroundResource(R.drawable.home_like_ing);
				likeButton.setVisibility(View.VISIBLE);
			}
		}
		// Runs after the branch above, so for a MatchFragment caller the button always shows
		// unliked with feedType -1, whatever islike holds.
		if (fromActivity != null && "MatchFragment".equals(fromActivity)) {
			feedType = -1;
			likeButton.setBackgroundResource(R.drawable.home_like);
			likeButton.setVisibility(View.VISIBLE);
		}

		// A locally stored friend alias, when non-empty, is shown instead of the nickname.
		Friend f = AppPreferences.getInstance().getFriend(neighbor.getUid());

		// At log level 1 the name gets a sex character and the uid in front, e.g. sex 1, uid 123,
		// nickname Amy gives "男123 Amy".
		if (MiaoApplication.getInstance().getLogLevel() == 1) {  // 测试相关
			String unstand = "";
			if (neighbor.getSex() == 1)
				unstand = "男";
			else
				unstand = "女";
			if (f == null) {
				nameText.setText(unstand + neighbor.getUid() + " " + neighbor.getNickname());
			} else {
				if (f.getAlias() != null && !"".equals(f.getAlias()))
					nameText.setText(unstand + neighbor.getUid() + " " + f.getAlias());
				else
					nameText.setText(unstand + neighbor.getUid() + " " + neighbor.getNickname());
			}

		} else {
			if (f != null && f.getAlias() != null && !"".equals(f.getAlias())) {
				nameText.setText(f.getAlias());
			} else {
				nameText.setText(neighbor.getNickname());
			}
		}

		String age = ViewUtils.getAge(neighbor.getBirthday());
		// The separator is added only when an age exists, e.g. "25" becomes ",  25" after the
		// name; an empty age stays empty.
		if (!"".equals(age))
			age = ",  " + age;
		ageText.setText(age);

		// -1 means no usable distance, and the place part is then left out of the login line.
		int latLng = ViewUtils.getDistance(neighbor.getLatlng());
		String placename = "";
		if (latLng != -1) {
			placename = ViewUtils.formatDistance(latLng);
		}
		if (!neighbor.getUid().equals(myUid)) {
			long lastTime = neighbor.getLasttime();
			// lasttime is treated as seconds, hence the division of the millisecond clock. E.g.
			// interval 4000 fails the one-hour test, passes the one-day test and gives 4000 / 3600
			// = 1, "1小时前在线"; under 300 gives "活跃中".
			long interval = System.currentTimeMillis() / 1000 - lastTime;

			String lastLoginTime = "";
			if (interval < 5 * 60) {
				lastLoginTime = "活跃中";
			} else if (interval < 60 * 60) {
				lastLoginTime = (int) (interval / (60)) + "分钟前在线";
			} else if (interval < 24 * 60 * 60) {
				lastLoginTime = (int) (interval / (60 * 60)) + "小时前在线";
			} else if (interval < 7 * 24 * 60 * 60) {
				lastLoginTime = (int) (interval / (24 * 60 * 60)) + "天前在线";
			} else {
				lastLoginTime = "一周前在线";
			}
			//加入距离信息
			if (placename != null && !"".equals(placename))
				loginStateText.setText(placename + ", " + lastLoginTime);
			else
				loginStateText.setText(lastLoginTime);
			
			// Someone else's profile: the right-hand button becomes the report action handled in
			// onClick.
			nextImage.setVisibility(View.GONE);
			nextText.setText("举报");
			nextText.setVisibility(View.VISIBLE);
		} else {
			Drawable drawable = getResources().getDrawable(R.drawable.me_like);
			// setCompoundDrawables draws nothing unless the drawable has bounds, so the intrinsic
			// size is set first.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			loginStateText.setCompoundDrawables(drawable, null, null, null);
			loginStateText.setCompoundDrawablePadding(10);
			int like_me = neighbor.getLike_me();
			if (like_me <= 0) {
				loginStateText.setText("0人喜欢了我");
			} else {
				SpannableString content = new SpannableString(like_me + "人喜欢了我");
				// Only the digits are colored: like_me 12 gives "12人喜欢了我" with the span over
				// characters 0 to 2.
				content.setSpan(new ForegroundColorSpan(Color.parseColor("#f97862")), 0, String.valueOf(like_me).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				loginStateText.setText(content);
			}
			nextText.setVisibility(View.VISIBLE);
			nextImage.setVisibility(View.INVISIBLE);  // 隐藏编辑图标
			nextText.setText("编辑");
		}

		// True when any info row inside item4Layout (want, mood, work, star, school, from, often
		// place) is shown; the about text, moments and tags do not count.
		boolean hasTag = false;

		if (neighbor.getWant() != null && !neighbor.getWant().equals("")) {
			hasTag = true;
			wantLayout.setVisibility(View.VISIBLE);
			wantText.setText(neighbor.getWant());
		} else {
			wantLayout.setVisibility(View.GONE);
		}
		// 0 hides the row and 1 to 3 map to labels; any other value leaves the row as it was.
		if (neighbor.getMood() == 0) {
			moodLayout.setVisibility(View.GONE);
		} else if (neighbor.getMood() == 1) {
			hasTag = true;
			moodLayout.setVisibility(View.VISIBLE);
			moodText.setText("单身");
		} else if (neighbor.getMood() == 2) {
			hasTag = true;
			moodLayout.setVisibility(View.VISIBLE);
			moodText.setText("恋爱中");
		} else if (neighbor.getMood() == 3) {
			hasTag = true;
			moodLayout.setVisibility(View.VISIBLE);
			moodText.setText("已婚");
		}
		if (neighbor.getProfession() != null && !"".equals(neighbor.getProfession())) {
			hasTag = true;
			workLayout.setVisibility(View.VISIBLE);
			workText.setText(neighbor.getProfession());
		} else {
			workLayout.setVisibility(View.GONE);
		}
		if (neighbor.getStar() != null && !"".equals(neighbor.getStar())) {
			hasTag = true;
			starLayout.setVisibility(View.VISIBLE);
			starText.setText(neighbor.getStar());
		} else {
			starLayout.setVisibility(View.GONE);
		}
		if (neighbor.getSchool() != null && !"".equals(neighbor.getSchool())) {
			hasTag = true;
			schoolLayout.setVisibility(View.VISIBLE);
			schoolText.setText(neighbor.getSchool());
		} else {
			schoolLayout.setVisibility(View.GONE);
		}
		if (neighbor.getBirthplace() != null && !"".equals(neighbor.getBirthplace())) {
			// Birthplace is stored as "province:city", shown as "province, city"; fewer than two
			// parts hides the row, parts past the second are ignored.
			String[] address = neighbor.getBirthplace().split(":");
			if (address != null && address.length >= 2) {
			hasTag = true;
			fromLayout.setVisibility(View.VISIBLE);
				fromText.setText(address[0] + ", " + address[1]);
			} else {
				fromLayout.setVisibility(View.GONE);
			}
		} else {
			fromLayout.setVisibility(View.GONE);
		}
		if (neighbor.getOftenplace() != null && !"".equals(neighbor.getOftenplace())) {
			hasTag = true;
			oftenPlaceLayout.setVisibility(View.VISIBLE);
			oftenPlaceText.setText(neighbor.getOftenplace());
		} else {
			oftenPlaceLayout.setVisibility(View.GONE);
		}
		if (neighbor.getMoment_num() <= 0) {
			cikeItemLayout.setVisibility(View.GONE);
		} else {
			cikeItemLayout.setVisibility(View.VISIBLE);
			// Three digits get smaller text; four or more are capped to 999 in the neighbor
			// itself, e.g. 1234 is stored back and shown as 999.
			if (String.valueOf(neighbor.getMoment_num()).length() == 3) {
				cikeNumText.setTextSize(9);
			} else if (String.valueOf(neighbor.getMoment_num()).length() > 3) {
				neighbor.setMoment_num(999);
				cikeNumText.setTextSize(9);
			}
			cikeNumText.setText(neighbor.getMoment_num() + "");  // 磁壳数目
			SpannableString content = new SpannableString("共收到" + neighbor.getPraise_num() + "个赞");
			// The span starts after the three-character prefix "共收到": praise 45 gives "共收到45个赞"
			// with characters 3 to 5 colored.
			content.setSpan(new ForegroundColorSpan(Color.parseColor("#ffd801")), 3, String.valueOf(neighbor.getPraise_num()).length() + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			cikeZanNumText.setText(content);  // 磁壳赞的数目
		}
		if (neighbor.getAbout_me() != null && !"".equals(neighbor.getAbout_me())) {
			aboutLayout.setVisibility(View.VISIBLE);
			aboutText.setText(neighbor.getAbout_me());
		} else {
			aboutLayout.setVisibility(View.GONE);
		}
		if (neighbor.getSelftags() != null && neighbor.getSelftags().size() > 0) {
			tagLayout.setVisibility(View.VISIBLE);
			// Cleared first so repeated populateInfo calls do not stack duplicate tags.
			tagView.removeAllViews();
			for (int i = 0; i < neighbor.getSelftags().size(); i++) {
				EmojiconTextView textView = new EmojiconTextView(this);
				textView.setText(neighbor.getSelftags().get(i));
				textView.setTextColor(Color.parseColor("#ffffff"));
				textView.setBackgroundResource(R.drawable.biaoqian2_s_bg);
				textView.setTag(true);
				// Each tag is a 27dp-high pill, single line, cut with an ellipsis past 195dp.
				textView.setMaxWidth(ViewUtils.dpToPx(this, 195));
				textView.setSingleLine(true);
				textView.setEllipsize(TextUtils.TruncateAt.END);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ViewUtils.dpToPx(this, 27));
				textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
				textView.setLayoutParams(params);
				tagView.addView(textView);
			}
		} else {
			tagView.removeAllViews();
			tagLayout.setVisibility(View.GONE);
		}

		if (!hasTag)
			item4Layout.setVisibility(View.GONE);
		else
			item4Layout.setVisibility(View.VISIBLE);

		// The pager is rebuilt on every populateInfo call, keeping picIndex as the selected page.
		setupPhotos();
	}

	/**
	 * Builds one square image per photo name, each as wide as the screen, and a fresh adapter. The
	 * photo list must not be null; an empty list gives an empty pager.
	 */
	private void setupPhotos() {
		List<String> names = neighbor.getPhoto_list();
		ImageView images[] = new ImageView[names.size()];
		int imgLen = DeviceUtils.getScreenWidth(PersonCenterActivity.this);
		for (int i = 0; i < images.length; i++) {
			ImageView image = new ImageView(this);
			image.setLayoutParams(new FrameLayout.LayoutParams(imgLen, imgLen));
			images[i] = image;
			ImageLoader.getInstance().displayImage(DeviceUtils.getImageBaseUrl() + names.get(i), image, ViewUtils.getImageOptions());
			// Each view gets its own index so a tap can advance to the next photo.
			image.setOnClickListener(new PhotoClickListener(PersonCenterActivity.this, i));
		}

		// Dots are sized to the photo count but shown only when there is more than one photo.
		pagePoint.setPointCountAndSelected(names.size(), picIndex);
		if (names.size() > 1) {
			pagePoint.setVisibility(View.VISIBLE);
		} else {
			pagePoint.setVisibility(View.INVISIBLE);
		}

		PersonImagesAdapter adapter = new PersonImagesAdapter(images);
		photoPager.setAdapter(adapter);
		photoPager.setCurrentItem(picIndex);
		photoPager.setOnPageChangeListener(pageChangeListener);
	}

	/**
	 * A field initializer, so it exists before onCreate calls setupPhotos.
	 */
	public OnPageChangeListener pageChangeListener = new PageChangeListener(this);

	private void loadData(String activity) {  // 来自三个不同的地方
		if (!activity.equals("MatchFragment")) {
			if (activity.equals("PersonalCenterFragment") || activity.equals("ZanListActivity") || activity.equals("CikeFragment")) {
				// Own profile uses the my-info endpoint; anyone else is fetched by uid.
				if (neighbor.getUid().equals(myUid)) {
					String myuid = neighbor.getUid();
					fetchMyInfo();
				} else {
					if (!neighbor.getUid().equals(myUid))
						fetchUserInfo(neighbor.getUid());
				}
			}
		} else {
			// INVISIBLE keeps the layout space, so the card animates into an
			// unchanged layout.
			topLayout.setVisibility(View.INVISIBLE);  // 除卡片以外，其余的都置为不可见
			contentLayout.setVisibility(View.INVISIBLE);
			// Staggered: the top bar returns after 10 ms, the content after 25 ms, while the pager
			// grows from the card scale.
			handler.sendEmptyMessageDelayed(1, 10);
			handler.sendEmptyMessageDelayed(2, 25);
			new ViewPagerAnimator(photoPager, ratio).start();
			// Only this branch schedules the moment-list fetch, 300 ms later, and only when the
			// user has moments.
			if (neighbor.getMoment_num() > 0) {
				new Handler().postDelayed(new MomentListDelayTask(PersonCenterActivity.this), 300);
			}
		}
	}

	/**
	 * A MatchFragment caller does not close at once: the like flag and the photo index go back
	 * first, the pager shrinks to the card, and DelayedHandler step 4 finishes 300 ms after the
	 * hide steps. The other named callers slide out to the right.
	 */
	@Override
	public void finish() {
		if ("MatchFragment".equals(fromActivity)) {
			if (neighbor.getIslike() == 1) {
				// Stored only when liked; an unlike writes nothing here.
				PrefsManager.getInstance().putInt("KEY_IS_LIKE", 1);
			}
			SwipeIdx idx = new SwipeIdx();
			idx.setIdx(picIndex);
			idx.setUid(neighbor.getUid());
			// Observers filtered on FILTER_UPDATE_SWIPE_IDX receive the photo index and uid, so
			// the card can show the photo last viewed here.
			ObserverCenter.getInstance().notifyObservers(idx, new ObserverFilter("FILTER_UPDATE_SWIPE_IDX"));
			new ViewPagerRestorer(photoPager, ratio).start();
			handler.sendEmptyMessageDelayed(3, 10);
			handler.sendEmptyMessageDelayed(4, 25);
		} else if (fromActivity != null && (fromActivity.equals("PersonalCenterFragment") || fromActivity.equals("ZanListActivity") || fromActivity.equals("CikeFragment"))) {
			super.finish();
			overridePendingTransition(0, R.anim.push_right_out);
		} else {
			super.finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
			break;
			case R.id.likebtn:
				// feedType 2 never toggles directly; the sheet holds report, reason toggles,
				// unpair and cancel.
				if (feedType == 2) {
					// Captured now so DialogAction7 acts only if the shown user is still the same
					// when confirmed.
					final String otherUid = neighbor.getUid();
					final ActionDialog alert = new ActionDialog(this);
					alert.show();
					alert.setFirstOptionListener(new ReportDialogAction(this, alert));
					alert.setSecondOptionListener(new DialogAction2(this, alert));
					alert.setThirdOptionListener(new DialogAction3(this, alert));
					alert.setFourthOptionListener(new DialogAction4(this, alert));
					alert.setFifthOptionListener(new DialogAction5(this, alert));
					alert.setSixthOptionListener(new DialogAction6(this, alert));
					alert.setSeventhOptionListener(new DialogAction7(this, alert, otherUid));
					alert.setEighthOptionListener(new DialogAction8(this, alert));
				} else {
					if (feedType == -1 && neighbor.getIslike() == 0) {
						// The local state flips at once; only CikeFragment and ZanListActivity
						// callers send the change now, with a loading image until
						// FollowLikeCallback answers.
						neighbor.setIslike(1);
						likeButton.setBackgroundResource(R.drawable.home_like_ing);
						likeButton.setVisibility(View.VISIBLE);

						// 我赞了列表需要即时更新所以转圈
						if (fromActivity != null && ("CikeFragment".equals(fromActivity) || "ZanListActivity"
								.equals(fromActivity))) { // 我赞了列表点击喜欢时，转圈
							likeButton.setBackgroundResource(R.drawable.home_loading);
							updateLike(true, neighbor);
						}
					} else if (feedType == -1 && neighbor.getIslike() == 1) {
						neighbor.setIslike(0);
						likeButton.setBackgroundResource(R.drawable.home_like);
						likeButton.setVisibility(View.VISIBLE);

						// 我赞了列表需要即时更新所以转圈
						if (fromActivity != null && ("CikeFragment".equals(fromActivity) || "ZanListActivity"
								.equals(fromActivity))) { // 我赞了列表点击不喜欢时，转圈
							likeButton.setBackgroundResource(R.drawable.home_loading);
							updateLike(false, neighbor);
						}
					}
				}
			break;
			case R.id.cikeimg:
				Intent intent = new Intent(PersonCenterActivity.this, PersonCikeActivity.class);
				intent.putExtra("FUID", neighbor.getUid());
				intent.putExtra("FTYPE", feedType);
				// Request code 1000; onActivityResult only passes the result on to super.
				startActivityForResult(intent, 1000);
				overridePendingTransition(R.anim.push_right_in, R.anim.activity_no_anim);
			break;
			case R.id.guideTipsLayoutPersonCenter:
				animateTipBanner(false, guideTipsLayout, "KEY_RED_PERSONCENTER");
			break;
			case R.id.prev:
				finish();
			break;
			case R.id.next:
			case R.id.nextimg:
				// Tapping the next button also dismisses the guide banner.
				animateTipBanner(false, guideTipsLayout, "KEY_RED_PERSONCENTER");
				if (neighbor.getUid().equals(myUid)) {
					Intent editIntent = new Intent();
					editIntent.putExtra("neighbor", neighbor);
					editIntent.setClass(PersonCenterActivity.this, EditDataActivity.class);  // 编辑页面
					PersonCenterActivity.this.startActivity(editIntent);
					overridePendingTransition(R.anim.slide_in_from_bottom,R.anim.activity_no_anim);
				} else {
					Intent reportIntent = new Intent(PersonCenterActivity.this, ReportActivity.class);
					Bundle extras = new Bundle();
					extras.putString("obj_uid", neighbor.getUid());
					// The report gets "type" 1 only when opened from the match screen.
					if (fromActivity != null && fromActivity.equals("MatchFragment"))
						extras.putInt("type", 1);
					reportIntent.putExtras(extras);
					PersonCenterActivity.this.startActivity(reportIntent);
					overridePendingTransition(R.anim.slide_in_from_bottom,R.anim.activity_no_anim);
				}
			break;
		}
	}

	/**
	 * Sends a single uid as "uids"; the reply holds a list and UpdateUserInfoCallback applies only
	 * the matching entry.
	 */
	private void fetchUserInfo(String uid) {
		RequestParams params = new RequestParams();
		params.put("uids", String.valueOf(uid));
		HttpClient.request(this, ApiUrls.UPDATE_ALL_UINFO, params, new UpdateUserInfoCallback(this, UpdateAllUInfoResponse.class));
	}

	/**
	 * No parameters: the endpoint returns the signed-in user's own data.
	 */
	private void fetchMyInfo() {
		RequestParams params = new RequestParams();
		HttpClient.request(this, ApiUrls.MY_USER_INFO, params, new MyUserInfoCallback(this, MyUserInfoResponse.class));
	}

	// 拉取该用户的磁壳列表
	static void fetchMomentList(PersonCenterActivity activity, String fuid) {
		RequestParams params = new RequestParams();
		params.put("fuid", String.valueOf(fuid));
		// MomentListCallback fills momentList and the moment row from the reply.
		HttpClient.request(activity, ApiUrls.MOMENT_LIST, params, new MomentListCallback(activity, MomentListResponse.class));
	}

	/**
	 * option 1 likes and 0 unlikes; the callback gets both values to restore the button, or roll
	 * back islike on failure.
	 */
	private void updateLike(boolean like, Neighbor neighbor) {
		RequestParams params = new RequestParams();
		params.put("other_uid", neighbor.getUid());
		params.put("option", like  ? 1 : 0);
		HttpClient.request(this, ApiUrls.FOLLOW_LIKE, params, new FollowLikeCallback(this, FollowLikeResponse.class, like, neighbor));
	}

	// 把毫秒时间戳转换为相对时间文字，超过一周显示日期
	static String formatTime(long time) {
		// Here time is in milliseconds. A time in the future gives a negative interval and an
		// empty string; e.g. 90000 s passes the one-week test and gives 90000 / 86400 = 1, "1天前".
		long interval = (System.currentTimeMillis() - time) / 1000;
		if (interval < 0) {
			return "";
		} else if (interval < 5 * 60) {
			return "刚刚";
		} else if (interval < 60 * 60) {
			return (int) (interval / 60) + "分钟前";
		} else if (interval < 24 * 60 * 60) {
			return (int) (interval / 60 / 60) + "小时前";
		} else if (interval < 7 * 24 * 60 * 60) {
			return (int) (interval / 60 / 60 / 24) + "天前";
		} else {
			// A week or older shows the month and day of the timestamp.
			return (String) DateFormat.format("MM-dd", time);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Own profile: the observer is registered on each resume and removed in onDestroy.
		if (neighbor != null && neighbor.getUid().equals(myUid)) {
			registerUserObserver(true);
		}
		// Coming back to one's own center, e.g. from EditDataActivity, refetches so edits show up;
		// a pairing profile is also refetched on each resume.
		if (fromActivity != null && !fromActivity.equals("") && fromActivity.equals("PersonalCenterFragment") && neighbor != null && neighbor.getUid().equals(myUid)) {
			String myuid = neighbor.getUid();
			fetchMyInfo();
		} else if (neighbor != null && feedType == 2) {
			fetchUserInfo(neighbor.getUid());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		unregisterReceiver(receiver);
		if (neighbor != null && neighbor.getUid().equals(myUid)) {
			registerUserObserver(false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void registerUserObserver(boolean isregister) {
		if (isregister) {
			// Only notifications sent with the FILTER_UPDATE_USERINFO filter reach
			// UserInfoObserver.
			ObserverCenter.getInstance().register(userInfoObserver, new ObserverFilter("FILTER_UPDATE_USERINFO"));
		} else {
			ObserverCenter.getInstance().unregister(userInfoObserver);
		}
	}

	/**
	 * Created at construction, so registration and removal use the same instance.
	 */
	private Observer userInfoObserver = new UserInfoObserver(this);

	/**
	 * Lets the nested classes close the screen without running the overridden finish.
	 */
	private void superFinish() {
		super.finish();
	}


	/** Fresh profile data from the server replaces the shown fields. */
	static void applyUserData(Neighbor n, com.brivivan.miao.bean.http.receiver.MyUserInfoResponse.Data d) {
		// Fields are copied as sent, null values included, so a missing field clears the shown
		// row.
		n.setNickname(d.getNickname());
		n.setSex(d.getSex());
		n.setAbout_me(d.getAbout_me());
		n.setBirthday(d.getBirthday());
		n.setBirthplace(d.getBirthplace());
		n.setProfession(d.getProfession());
		// An empty or missing photo list keeps the old photos, so setupPhotos is not handed an
		// empty list from here.
		if (d.getPhoto_list() != null && d.getPhoto_list().size() > 0) {
			n.setPhoto_list(d.getPhoto_list());
		}
		n.setStar(d.getStar());
		n.setUver(d.getUver());
		n.setSelftags(d.getSelftags());
		n.setWant(d.getWant());
		n.setMood(d.getMood());
		n.setSchool(d.getSchool());
		n.setOftenplace(d.getOftenplace());
		n.setLike_me(d.getLike_me());
		n.setMoment_num(d.getMoment_num());
		n.setPraise_num(d.getPraise_num());
		n.setIslike(d.getIslike());
	}

	/** Open (1, 2) and close (3, 4) steps of the card animation from the match screen. */
	static class DelayedHandler extends Handler {
		private final PersonCenterActivity activity;

		DelayedHandler(PersonCenterActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			// Steps 1 and 2 come from loadData, 3 and 4 from finish; any other message is ignored.
			switch (msg.what) {
			case 1:
				activity.topLayout.setVisibility(View.VISIBLE);
				break;
			case 2:
				activity.contentLayout.setVisibility(View.VISIBLE);
				break;
			case 3:
				activity.topLayout.setVisibility(View.INVISIBLE);
				break;
			case 4:
				activity.contentLayout.setVisibility(View.INVISIBLE);
				// the photo goes back to the card's size, then the screen goes without an animation of its own
				postDelayed(new Runnable() {
					@Override
					public void run() {
						// finishActivity rather than finish, since finish would post steps 3 and 4
						// again for a MatchFragment caller.
						finishActivity(activity);
						activity.overridePendingTransition(0, 0);
					}
				}, 300);
				break;
			}
		}
	}

	/**
	 * Keeps picIndex and the dot indicator in step with swipes; only page selection matters.
	 */
	static class PageChangeListener implements OnPageChangeListener {
		private final PersonCenterActivity activity;

		PageChangeListener(PersonCenterActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			activity.picIndex = position;
			activity.pagePoint.setCurrentPoint(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	/** A tap on a photo shows the next one (the last one leads back to the first). */
	static class PhotoClickListener implements View.OnClickListener {
		private final PersonCenterActivity activity;
		private final int index;

		PhotoClickListener(PersonCenterActivity activity, int index) {
			this.activity = activity;
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			// The count is read at tap time from the current neighbor, while the index was fixed
			// when the pager was built.
			int count = activity.neighbor.getPhoto_list().size();
			if (count > 1) {
				// E.g. 3 photos, tapping index 2 gives (2 + 1) % 3 = 0; with a single photo
				// nothing moves.
				activity.photoPager.setCurrentItem((index + 1) % count);
			}
		}
	}

	static class MomentListDelayTask implements Runnable {
		private final PersonCenterActivity activity;

		MomentListDelayTask(PersonCenterActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// The screen may close during the 300 ms delay; then no request is sent.
			if (!activity.isFinishing()) {
				fetchMomentList(activity, activity.neighbor.getUid());
			}
		}
	}

	/** The user's moments: the newest one's text shows in the moments row. */
	static class MomentListCallback extends com.brivivan.miao.net.http.JSONHttpResponseHandler {
		private final PersonCenterActivity activity;

		MomentListCallback(PersonCenterActivity activity, Class cls) {
			super(cls);
			this.activity = activity;
		}

		@Override
		public void onSuccess(com.brivivan.miao.bean.http.receiver.HttpBaseResponse response) {
			MomentListResponse list = (MomentListResponse) response;
			// A reply without data keeps the previous list and row text.
			if (list.getData() == null || list.getData().getMoments() == null) {
				return;
			}
			// Cleared first so a repeated fetch replaces the list rather than appending.
			activity.momentList.clear();
			activity.momentList.addAll(list.getData().getMoments());
			if (!activity.momentList.isEmpty()) {
				Moment newest = activity.momentList.get(0);
				activity.cikeContent.setText(newest.getContent());
				// Moment times go through formatTime, which expects milliseconds.
				activity.cikeTime.setText(formatTime(newest.getTime()));
				// With no image the previous cikeImage content is left in place.
				if (newest.getImg() != null && !"".equals(newest.getImg())) {
					ImageLoader.getInstance().displayImage(DeviceUtils.getImageBaseUrl() + newest.getImg(), activity.cikeImage,
							ViewUtils.getImageOptions());
				}
			}
		}
	}

	static class MyUserInfoCallback extends com.brivivan.miao.net.http.JSONHttpResponseHandler {
		private final PersonCenterActivity activity;

		MyUserInfoCallback(PersonCenterActivity activity, Class cls) {
			super(cls);
			this.activity = activity;
		}

		@Override
		public void onSuccess(com.brivivan.miao.bean.http.receiver.HttpBaseResponse response) {
			MyUserInfoResponse info = (MyUserInfoResponse) response;
			// A reply arriving after finish has begun is ignored, so no views are updated on a
			// closing screen.
			if (info.getData() != null && !activity.isFinishing()) {
				applyUserData(activity.neighbor, info.getData());
				activity.populateInfo();
			}
		}
	}

	static class UpdateUserInfoCallback extends com.brivivan.miao.net.http.JSONHttpResponseHandler {
		private final PersonCenterActivity activity;

		UpdateUserInfoCallback(PersonCenterActivity activity, Class cls) {
			super(cls);
			this.activity = activity;
		}

		@Override
		public void onSuccess(com.brivivan.miao.bean.http.receiver.HttpBaseResponse response) {
			UpdateAllUInfoResponse info = (UpdateAllUInfoResponse) response;
			if (info.getData() == null || activity.isFinishing()) {
				return;
			}
			for (com.brivivan.miao.bean.http.receiver.MyUserInfoResponse.Data d : info.getData()) {
				// Only entries whose uid matches the shown user are applied; each match triggers a
				// full populateInfo.
				if (activity.neighbor.getUid().equals(d.getUid())) {
					applyUserData(activity.neighbor, d);
					activity.populateInfo();
				}
			}
		}
	}

	/** The like is answered: the button shows the kept state; a failed change is undone. */
	static class FollowLikeCallback extends com.brivivan.miao.net.http.JSONHttpResponseHandler {
		private final PersonCenterActivity activity;
		private final boolean like;
		private final Neighbor target;

		FollowLikeCallback(PersonCenterActivity activity, Class cls, boolean like, Neighbor target) {
			super(cls);
			this.activity = activity;
			this.like = like;
			this.target = target;
		}

		@Override
		public void onSuccess(com.brivivan.miao.bean.http.receiver.HttpBaseResponse response) {
			// An unlike from a pairing profile removes the friend, the recent entry and the stored
			// messages for that uid, then closes the screen.
			if (activity.feedType == 2 && !like) {
				// unpaired: the chat with this user goes
				AppPreferences.getInstance().removeFriend(target.getUid());
				AppPreferences.getInstance().removeRecent(target.getUid());
				AppPreferences.getInstance().clearMessages(target.getUid());
				activity.finish();
				return;
			}
			// Replaces the loading image with the state that was requested.
			activity.likeButton.setBackgroundResource(like ? R.drawable.home_like_ing : R.drawable.home_like);
		}

		@Override
		public void onFailure(String errorMsg) {
			// Rolls back the local flip made before the request: a failed like sets islike to 0
			// and shows home_like again.
			target.setIslike(like ? 0 : 1);
			activity.likeButton.setBackgroundResource(like ? R.drawable.home_like : R.drawable.home_like_ing);
		}
	}

	/** An edit of one's own profile is shown at once. */
	static class UserInfoObserver implements Observer {
		private final PersonCenterActivity activity;

		UserInfoObserver(PersonCenterActivity activity) {
			this.activity = activity;
		}

		@Override
		public void notifyChanged(Object data) {
			if (data instanceof Neighbor && !activity.isFinishing()) {
				// The notified Neighbor object replaces the field, so later clicks and callbacks
				// use it.
				activity.neighbor = (Neighbor) data;
				activity.populateInfo();
			}
		}
	}

	/** Option 1 of the sheet: report this user. */
	static class ReportDialogAction implements View.OnClickListener {
		private final PersonCenterActivity activity;
		private final ActionDialog dialog;

		ReportDialogAction(PersonCenterActivity activity, ActionDialog dialog) {
			this.activity = activity;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
			Intent intent = new Intent(activity, ReportActivity.class);
			// Unlike the report button in onClick, no "type" extra is added here.
			intent.putExtra("obj_uid", activity.neighbor.getUid());
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.activity_no_anim);
		}
	}

	/** Options 2 to 6 are reasons, picked or unpicked before confirming. */
	static class ReasonAction implements View.OnClickListener {
		final PersonCenterActivity activity;
		final ActionDialog dialog;

		ReasonAction(PersonCenterActivity activity, ActionDialog dialog) {
			this.activity = activity;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			// Toggles the option's selected state only; the sheet stays open.
			v.setSelected(!v.isSelected());
		}
	}

	/**
	 * DialogAction2 to DialogAction6 add nothing to ReasonAction; each option just gets its own
	 * type.
	 */
	static class DialogAction2 extends ReasonAction {
		DialogAction2(PersonCenterActivity activity, ActionDialog dialog) {
			super(activity, dialog);
		}
	}

	static class DialogAction3 extends ReasonAction {
		DialogAction3(PersonCenterActivity activity, ActionDialog dialog) {
			super(activity, dialog);
		}
	}

	static class DialogAction4 extends ReasonAction {
		DialogAction4(PersonCenterActivity activity, ActionDialog dialog) {
			super(activity, dialog);
		}
	}

	static class DialogAction5 extends ReasonAction {
		DialogAction5(PersonCenterActivity activity, ActionDialog dialog) {
			super(activity, dialog);
		}
	}

	static class DialogAction6 extends ReasonAction {
		DialogAction6(PersonCenterActivity activity, ActionDialog dialog) {
			super(activity, dialog);
		}
	}

	/** Option 7 confirms: the pairing with this user ends (a dislike). */
	static class DialogAction7 implements View.OnClickListener {
		private final PersonCenterActivity activity;
		private final ActionDialog dialog;
		private final String otherUid;

		DialogAction7(PersonCenterActivity activity, ActionDialog dialog, String otherUid) {
			this.activity = activity;
			this.dialog = dialog;
			this.otherUid = otherUid;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
			// Skips the unlike if the shown user changed since the sheet opened.
			if (otherUid.equals(activity.neighbor.getUid())) {
				// Set before the request; FollowLikeCallback restores 1 on failure and, on
				// success, removes the chat data and closes the screen.
				activity.neighbor.setIslike(0);
				activity.updateLike(false, activity.neighbor);
			}
		}
	}

	/** Option 8 cancels. */
	static class DialogAction8 implements View.OnClickListener {
		private final PersonCenterActivity activity;
		private final ActionDialog dialog;

		DialogAction8(PersonCenterActivity activity, ActionDialog dialog) {
			this.activity = activity;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			// Closes the sheet without changing anything.
			dialog.dismiss();
		}
	}
}
