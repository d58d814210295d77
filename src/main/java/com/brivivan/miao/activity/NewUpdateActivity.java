/*
 * A guide screen that runs once its onCreate starts: it writes 0 under KEY_IS_UPDATE, fills a
 * ViewPager with one GuideDetailFragment per entry of the drawable arrays and keeps a dot
 * indicator in step with the selected page. It then fades the layout and slides the pager in, and
 * posts a hot-tags request. HotTagsCallback stores the returned tags in the activity and
 * broadcasts them under the com.tags.hottag action. onBackPressed is empty, so the back key does
 * nothing on this screen.
 */
package com.brivivan.miao.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.brivivan.miao.R;
import com.brivivan.miao.bean.http.receiver.HotTagsResponse;
import com.brivivan.miao.bean.http.receiver.SetUserBaseInfoResponse;import com.brivivan.miao.bean.http.receiver.SetUserBaseInfoResponse;
import com.brivivan.miao.net.http.HttpClient;
import com.brivivan.miao.utils.ApiUrls;
import com.brivivan.miao.utils.PrefsManager;
import com.brivivan.miao.view.ViewPagerPoint;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

public class NewUpdateActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_update);
		// The flag is written as soon as the guide opens, before any page has been seen.
		PrefsManager.getInstance().put("KEY_IS_UPDATE", 0);
		viewPager = (ViewPager) findViewById(R.id.updatepager);
		pointIndicator = (ViewPagerPoint) findViewById(R.id.point);
		// The page count is the length of imageDrawables, three here, counting the -1 entry.
		viewPager.setAdapter(new TagsPagerAdapter(this,
				 getSupportFragmentManager(),
				imageDrawables.length));
		viewPager.setCurrentItem(0);
		 viewPager.setOnPageChangeListener(pageChangeListener);
		// With three entries the indicator shows three points; a single page would hide it
		// instead.
		if (imageDrawables.length > 1) {
			pointIndicator.setVisibility(View.VISIBLE);
			pointIndicator.setPointCount(imageDrawables.length);
		} else {
			pointIndicator.setVisibility(View.INVISIBLE);
		}
		

		Animation animationAlpha = AnimationUtils.loadAnimation(this,
				R.anim.alpha);
		// The whole layout fades in while the pager itself slides up from the bottom.
		findViewById(R.id.layout).startAnimation(animationAlpha);
		
		viewPager.setVisibility(View.VISIBLE);
		Animation animationBottom = AnimationUtils.loadAnimation(
				this, R.anim.slide_in_from_bottom);
		viewPager.startAnimation(animationBottom);
		
		
		// from=0 is the only parameter of the hot-tags request; the reply is handled later by
		// HotTagsCallback.
		HashMap<String, String> headparams = new HashMap<String, String>();
		headparams.put("from", "0");
		HttpClient.post(this, ApiUrls.HOT_TAGS,
				new RequestParams(headparams), new HotTagsCallback(this,
						HotTagsResponse.class));

	}

	@Override
	public void onBackPressed() {
	}

	/**
	 * TagsPagerAdapter.getItem reads both arrays at the same position, so they must keep the same
	 * length. The last entry of each is -1 rather than a resource id.
	 */
	int[] titleDrawables = { R.drawable.xgnyd_01_title,
			R.drawable.xgnyd_02_title, -1 };
	int[] imageDrawables = { R.drawable.xgnyd_01_img,
			R.drawable.xgnyd_02_img, -1 };

	ViewPager viewPager;
	ViewPagerPoint pointIndicator;
	boolean isUpdating = false;
	public ViewPager.OnPageChangeListener pageChangeListener = new NewUpdatePageChangeListener(this);
	/**
	 * This returns the tags kept by HotTagsCallback. It stays null until that reply arrives, and
	 * also when the reply carried no tags.
	 */
	public final SetUserBaseInfoResponse.Tags getTags() {
		return tags;
	}
	SetUserBaseInfoResponse.Tags tags;

	/** GuideDetailFragment's wait for the hot tags. */
	public final void showProgress(boolean show, String message) {
		// It delegates to showLoading; HotTagsCallback hides the same loading state when the reply
		// comes back.
		showLoading(show, message);
	}

	/** One GuideDetailFragment a page: the picture pages, then the hot tags page. */
	static class TagsPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
		private final NewUpdateActivity activity;
		private final int count;

		TagsPagerAdapter(NewUpdateActivity activity, android.support.v4.app.FragmentManager fm, int count) {
			super(fm);
			this.activity = activity;
			this.count = count;
		}

		@Override
		public android.support.v4.app.Fragment getItem(int position) {
			// A fresh fragment is built for the position. FragmentPagerAdapter calls this only
			// when it holds no fragment for that position yet.
			return com.brivivan.miao.view.GuideDetailFragment.newInstance(activity.titleDrawables[position],
					activity.imageDrawables[position], position);
		}

		@Override
		public int getCount() {
			return count;
		}
	}

	static class NewUpdatePageChangeListener implements ViewPager.OnPageChangeListener {
		private final NewUpdateActivity activity;

		NewUpdatePageChangeListener(NewUpdateActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// This keeps the dot indicator on the page just selected.
			activity.pointIndicator.setCurrentPoint(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	/** Keeps the hot tags and hands them to the tag page that waits for them. */
	static class HotTagsCallback extends com.brivivan.miao.net.http.JSONHttpResponseHandler {
		private final NewUpdateActivity activity;

		HotTagsCallback(NewUpdateActivity activity, Class cls) {
			super(cls);
			this.activity = activity;
		}

		@Override
		public void onSuccess(com.brivivan.miao.bean.http.receiver.HttpBaseResponse response) {
			activity.showLoading(false, null);
			HotTagsResponse hot = (HotTagsResponse) response;
			// A reply without data or without a tag leaves tags as it was and sends no broadcast.
			if (hot.getData() == null || hot.getData().getTag() == null) {
				return;
			}
			activity.tags = hot.getData().getTag();
			// Any receiver registered for com.tags.hottag gets the tags in the "tags" extra. For
			// putExtra to accept it, the Tags type has to be Serializable or Parcelable.
			android.content.Intent intent = new android.content.Intent("com.tags.hottag");
			intent.putExtra("tags", activity.tags);
			activity.sendBroadcast(intent);
		}

		@Override
		public void onFailure(String errorMsg) {
			// A failure only clears the loading state; tags keeps its earlier value.
			activity.showLoading(false, null);
		}
	}
}
