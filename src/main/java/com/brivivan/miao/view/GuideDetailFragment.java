/*
 * Builds one page of the intro pager. Pages 0 and 1 show a title image and a picture; later pages
 * show hot tags the user can pick from. onCreate reads the arguments that newInstance stored.
 * onCreateView inflates the page and registers a receiver that delivers either the tags or a
 * container height by broadcast. Tags come from the hosting NewUpdateActivity when it already has
 * them, otherwise from the "com.tags.hottag" broadcast, and both paths end in addTagViews.
 * Clicking tags updates selectedTags and slides the send bar in or out.
 */
package com.brivivan.miao.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivivan.miao.R;
import com.brivivan.miao.activity.NewUpdateActivity;
import com.brivivan.miao.bean.http.receiver.SetUserBaseInfoResponse;
import com.brivivan.miao.emoji.EmojiconTextView;
import com.brivivan.miao.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页类，一个界面为一个fragment
 *
 */
public class GuideDetailFragment extends Fragment implements View.OnClickListener {
	
	private int position;
	/**
	 * res and img are drawable resource ids; position chooses the kind of page.
	 */
	public static GuideDetailFragment newInstance(int res, int img, int position) {
        GuideDetailFragment ret = new GuideDetailFragment();
		Bundle bdl = new Bundle();
        bdl.putInt("titleimg", res);
        bdl.putInt("img", img);
        bdl.putInt("position", position);
        ret.setArguments(bdl);
        return ret;
    }

	private int titleRes;
	private int imageRes;
	SetUserBaseInfoResponse.Tags tags;
	LinearLayout sendLayout;
	MyViewGroup tagContainer;
	NewUpdateActivity activity;
	/**
	 * One receiver per fragment, kept so it can be unregistered in onCreateView and onDestroy.
	 */
	private GuideDetailFragment.ReceiveBroadCast receiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleRes = getArguments().getInt("titleimg");
		imageRes = getArguments().getInt("img");
		position = getArguments().getInt("position");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.item_guide, container, false);
		LinearLayout images = (LinearLayout) rootView.findViewById(R.id.lv_images);
		RelativeLayout hotTagsLayout = (RelativeLayout) rootView.findViewById(R.id.rl_hottags);
		sendLayout = (LinearLayout) rootView.findViewById(R.id.ll_send);
		tagContainer = (MyViewGroup) rootView.findViewById(R.id.myTabListView);
		// This cast requires the host activity to be a NewUpdateActivity.
		activity = (NewUpdateActivity) getActivity();
		// When the view is re-created, the earlier receiver is unregistered first, so the fragment
		// does not receive each broadcast twice.
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
		}
		receiver = new GuideDetailFragment.ReceiveBroadCast(this);

		IntentFilter intentHotTag = new IntentFilter();
		intentHotTag.addAction("com.tags.hottag");
		intentHotTag.addAction("com.tab.myHeight");
		getActivity().registerReceiver(receiver, intentHotTag);

		sendLayout.setOnClickListener(new SetUserBaseInfoTagOnClickListener(this));
		if (position < 2) {
			hotTagsLayout.setVisibility(View.GONE);
            images.setVisibility(View.VISIBLE);

            ImageView iv_title = (ImageView) rootView.findViewById(R.id.iv_title);
            ImageView iv_img = (ImageView) rootView.findViewById(R.id.iv_img);
            iv_title.setImageResource(titleRes);
            iv_img.setImageResource(imageRes);
            sendLayout.setVisibility(View.GONE);
        } else {
			hotTagsLayout.setVisibility(View.VISIBLE);
            images.setVisibility(View.GONE);
			
			TextView tv_jump = (TextView) rootView.findViewById(R.id.tv_jump);
			tv_jump.setOnClickListener(new SkipBtnOnClickListener(this));
			
			// A null result only shows a progress message; the tags then arrive through the
			// receiver.
			tags = activity.getTags();
			if(tags == null){ //如果为空
				activity.showProgress(true, "请稍后...");
			}else{
				addTagViews();
			}
		}
		return rootView;
	}
	
	/**
	 * 添加 标签视图
	 */
	final void addTagViews(){
		// Each hot tag becomes a clickable text view whose tag object is the Boolean selection
		// flag that onClick reads, starting at false. Width is capped at 195 dp with an ellipsis.
		for(int i = 0; i < tags.getHot().size(); i++){
			EmojiconTextView tv = new EmojiconTextView(getActivity());
			tv.setText(tags.getHot().get(i));
			tv.setTextColor(Color.parseColor("#3aa2d7"));
			tv.setBackgroundResource(R.drawable.biaoqian_bg);
			tv.setMaxWidth(ViewUtils.dpToPx(getActivity(), 195));
			tv.setSingleLine(true);
			tv.setEllipsize(TextUtils.TruncateAt.END);
			tv.setTag(false);
			tv.setOnClickListener(this);
			
			// Fixed 31 dp height; the width follows the text.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT, 
								ViewUtils.dpToPx(getActivity(), 31));//android:layout_height="31dp" 
			tv.setGravity(Gravity.CENTER);
			tv.setLayoutParams(lp);
			
			tagContainer.addView(tv);
		}
	}

	@Override
	public void onClick(View v) {
		TextView tv = (TextView)v;
		boolean isSelected = (Boolean) ((TextView) v).getTag();
		if (!isSelected) {	//未选中，第一次点击
			// Selection is capped at tags.getMax(). At the cap, only a toast is shown and the send
			// bar is left unchanged.
			if (selectedTags.size() < tags.getMax()) {
				tv.setBackgroundResource(R.drawable.biaoqian2_bg);
				tv.setTextColor(Color.parseColor("#ffffff"));
				v.setTag(true);
				selectedTags.add(tv.getText().toString());
			} else {
				Toast.makeText(getActivity(), "最多选择"+tags.getMax()+"个最能代表你的标签", Toast.LENGTH_SHORT).show();
				return;
			}
		} else {	// 已经选中
			tv.setBackgroundResource(R.drawable.biaoqian_bg);
			tv.setTextColor(Color.parseColor("#3aa2d7"));
			v.setTag(false);
			// Removal is by text, so if two tags share the same text, the first matching entry is
			// removed.
			selectedTags.remove(tv.getText().toString());
		}
		// The send bar slides up over 500 ms when the first tag is picked and slides down when the
		// last one is deselected. What happens after the slide down is handled by
		// HideAnimationListener.
		if (selectedTags.size() > 0) {			// 显示 send 按钮
			if (sendLayout.getVisibility() != View.VISIBLE) {
				sendLayout.setVisibility(View.VISIBLE);
				showAnimation.setDuration(500);
				sendLayout.startAnimation(showAnimation);
			}
		} else {		// 隐藏 send 按钮
			hideAnimation.setDuration(500);
			hideAnimation.setAnimationListener(new HideAnimationListener(this));
			sendLayout.startAnimation(hideAnimation);
		}
	}

    List<String> selectedTags = new ArrayList<String>();

	/**
	 * Offsets are fractions of the bar's own height: show moves from one full height below into
	 * place, and hide does the reverse.
	 */
	private TranslateAnimation showAnimation = new TranslateAnimation(
			Animation.RELATIVE_TO_SELF, 0,
			Animation.RELATIVE_TO_SELF, 0,
			Animation.RELATIVE_TO_SELF, 1,
			Animation.RELATIVE_TO_SELF, 0);
	private TranslateAnimation hideAnimation = new TranslateAnimation(
			Animation.RELATIVE_TO_SELF, 0,
			Animation.RELATIVE_TO_SELF, 0,
			Animation.RELATIVE_TO_SELF, 0,
			Animation.RELATIVE_TO_SELF, 1);

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreateView.
		getActivity().unregisterReceiver(receiver);
	}

	public static class ReceiveBroadCast extends BroadcastReceiver {
	    final GuideDetailFragment fragment;

		public ReceiveBroadCast(GuideDetailFragment guideDetailFragment) {
			super();
			fragment = guideDetailFragment;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.tags.hottag".equals(intent.getAction())){
				// Replaces the fragment's tags field; addTagViews then appends a view for every
				// hot tag in it.
				fragment.tags = (SetUserBaseInfoResponse.Tags) intent.getSerializableExtra("tags");
				fragment.addTagViews();
			}else if("com.tab.myHeight".equals(intent.getAction())){//设置高度
				// Sets tagContainer's height to "myHeught", or 0 if that extra is absent; the
				// container must carry RelativeLayout parameters.
				int myHeight = intent.getIntExtra("myHeught", 0);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)fragment.tagContainer.getLayoutParams();
	            params.height = myHeight;
	            fragment.tagContainer.setLayoutParams(params);
	        }
		}
	}
}
