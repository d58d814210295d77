/*
 * Shows the dialog for when likes or super likes have run out, filled from a LikeResultInfo passed
 * to the constructor or later through updateInfo. initView first finds the views and wires both
 * buttons, then initData reads the content's type, head image, nickname, remaining buy count and
 * countdown text and picks one of two layouts: the super-like one for type 3 and above, or the
 * heart one for types 1 and 2. showTime then sets the heart clip level and the countdown label.
 * The right button hands the type and remaining count to the DialogCountDownListener and
 * dismisses.
 */
package com.brivivan.miao.ui.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ClipDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.entity.LikeResultInfo;
import com.brivivan.miao.ui.filter.Spanny;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class DialogCountDown extends BaseDialog {
	/** 12个小时 */
	private static final long MAX_TIME = 12 * 60 * 60 * 1000;
	/** 最大进度 */
	private static final int MAX_PROGRESS = 10000;
	/** 默认进度 */
	private static final int DEFAULT_PROGRESS = 1500;
	/** 刷新时间 */
	private static final long REFRESH_TIME = 1000 * 60 * 1;// 1 min
	private ImageView imgHead;
	private ImageView imgHart;
	private ImageView imgStar;
	private Button btnLeft;
	private Button btnRight;
	private TextView tvTitle,tvTips1,tvTime;
	/**
	 * Taken from the heart image, so that image's drawable must be a ClipDrawable or init throws
	 * ClassCastException; its level, from 0 to 10000, sets how much of the heart shows.
	 */
	private ClipDrawable mClipDrawable;
	/**
	 * Starts at the full twelve hours, but initData sets it to 0 whenever info has content, so the
	 * heart then draws at the full level of 10000.
	 */
	private long time = MAX_TIME;
	private DialogCountDownListener listener;
	private LikeResultInfo info;
	private int type;
	/**
	 * Count passed to the listener: the super-like buy count for type 3 and above, replaced by the
	 * thumb buy count for types 1 and 2.
	 */
	private int super_num;
	private String timeOver;
	private Context mContext;
	
	public DialogCountDown(Context context,LikeResultInfo info) {
		super(context);
		this.info = info;
		this.mContext = context;
	}

	@Override
	protected void create(Bundle savedInstanceState) {
		setContentView(R.layout.dialog_countdown);
		setCanceledOnTouchOutside(true);
		mWidthScale = 0.95f;
		mDimAmount = 0.4f;
	}

	@Override
	protected void initView() {
		init();
		initData();
	}
	
	public void setDialogCountDownListener(DialogCountDownListener listener){
		this.listener = listener;
	}

	private void init() {
		imgHead = (ImageView) getView(R.id.countdown_head_img);
		imgHart = (ImageView) getView(R.id.countdown_hart_img);
		imgStar = (ImageView) getView(R.id.countdown_star_img);
		tvTitle = (TextView) getView(R.id.countdown_times_over_tv);
		tvTips1 = (TextView) getView(R.id.countdown_tips_1);
		tvTime  = (TextView) getView(R.id.countdown_times_over_time);
		btnLeft = (Button) getView(R.id.countdown_left_btn);
		btnRight = (Button) getView(R.id.countdown_right_btn);
		mClipDrawable = (ClipDrawable) imgHart.getDrawable();
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
	}

	private void initData() {
		// With no info or no content nothing changes, not even the countdown label, so the layout
		// keeps its inflated state.
		if(info!=null&&info.getContent()!=null){
			boolean isSuperTimesOver;
			type = info.getContent().getType();
			String imgUrl = info.getContent().getHead();
			String name = info.getContent().getNickname();
			super_num = info.getContent().getSurplus_super_buy_num();
			// A count of zero or a negative count both mean the super-like purchases are used up.
			isSuperTimesOver = super_num > 0 ? false : true;
			time = 0;
			timeOver = info.getContent().getCountdown();
			// Types of 3 or more use the super-like layout with the user's head image; types 1 and
			// 2 use the heart layout below, and any type under 1 takes neither branch yet still
			// reaches showTime.
			if(type>=3){
				DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.mipmap.app_icon_default_middle)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.mipmap.app_icon_default_middle)// 设置图片加载/解码过程中错误时候显示的图片
				.showImageOnLoading(R.mipmap.app_icon_default_middle)// 设置图片在下载期间显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.bitmapConfig(Bitmap.Config.RGB_565) //设置图片的解码类型
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.cacheOnDisk(true) // 设置下载的图片是否缓存在磁盘中
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2) // 设置图片以如何的编码方式显示
				.build();
				
				imgStar.setVisibility(View.VISIBLE);
				imgHead.setVisibility(View.VISIBLE);
				imgHart.setVisibility(View.INVISIBLE);
				btnLeft.setVisibility(View.GONE);
				// The left button is hidden in both branches, leaving the right one as the only
				// button.
				btnRight.setBackgroundResource(R.drawable.btn_countdown_bottom);
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(imgUrl, imgHead, options);
				
				if (isSuperTimesOver) {
					// 超级喜欢购买次数已用完
					tvTitle.setText(mContext.getResources().getString(R.string.countdown_super_buy_times_over));
					tvTips1.setText(mContext.getResources().getString(R.string.countdown_super_times_allvoer));
					btnRight.setText(mContext.getResources().getString(R.string.countdown_ok_btn));
				} else {
					// 超级喜欢次数已用完
					tvTitle.setText(mContext.getResources().getString(R.string.countdown_super_times_over));
					tvTips1.setText(Html.fromHtml(String.format(mContext.getResources().getString(R.string.countdown_get_more_format),name)));
					btnRight.setText(mContext.getResources().getString(R.string.countdown_get_more_btn));
				}
			}else if(type==1||type==2){
				super_num = info.getContent().getSurplus_thumb_buy_num();
				imgStar.setVisibility(View.GONE);
				imgHead.setVisibility(View.INVISIBLE);
				imgHart.setVisibility(View.VISIBLE);
				if(type==1){
					tvTitle.setText(mContext.getResources().getString(R.string.countdown_money_over));
					tvTips1.setText(mContext.getResources().getString(R.string.countdown_meet_tips));
					String vipTips = mContext.getResources().getString(R.string.countdown_open_vip_tips);
					
					Spanny spipTips= new Spanny(vipTips);
					btnRight.setText(spipTips);
				}else{
					tvTitle.setText(mContext.getResources().getString(R.string.countdown_money_buy_over));
					tvTips1.setText(mContext.getResources().getString(R.string.countdown_meet_tips2));
					btnRight.setText(mContext.getResources().getString(R.string.countdown_ok_btn));
				}
				btnLeft.setVisibility(View.GONE);
				btnRight.setBackgroundResource(R.drawable.btn_countdown_bottom);
			}
			showTime();
		}
	}

	private void showTime() {
		mClipDrawable.setLevel(getCurrentProgress(time));
		tvTime.setText(timeOver);
	}

	/**
	 * Maps remaining milliseconds to a clip level that grows as time runs down: 10000 * (1 - time
	 * / 12 h), floored at 1500 so part of the heart always shows. For example, 0 ms gives 10000, 6
	 * h gives 5000, and 11 h gives about 833, which is raised to 1500.
	 */
	private int getCurrentProgress(long time) {
		double current = time * 1.0 / MAX_TIME;
		int progress = new Double(MAX_PROGRESS * (1 - current)).intValue();
		if (progress < DEFAULT_PROGRESS)
			progress = DEFAULT_PROGRESS;
		return progress;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.countdown_left_btn:
			dismiss();
			break;
		case R.id.countdown_right_btn:
			// Only types 1 to 4 act here; for any other type the right button neither notifies nor
			// dismisses.
			switch(type){
			case 1:
			case 2:
			case 3:
			case 4:
				if(listener!=null)
					listener.onDialogCountDownListener(type,super_num);
				dismiss();
				break;
			}
			break;
		}
	}
	
	/**
	 * Reruns initData on the new info. The views must already exist, so call this only after
	 * initView, and a null info leaves the previous content on screen.
	 */
	public void updateInfo(LikeResultInfo info){
		this.info = info;
		initData();
	}
	
	/**
	 * Receives the dialog type and its remaining buy count just before the right button dismisses.
	 */
	public interface DialogCountDownListener{
		public void onDialogCountDownListener(int type,int super_num);
	}

}
