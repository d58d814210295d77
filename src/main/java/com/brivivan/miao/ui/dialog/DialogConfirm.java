/*
 * Shows a confirm-style dialog whose title, icon, tip texts and two buttons are filled from one of
 * thirteen integer type codes chosen at construction. The constructor stores the code, create sets
 * the dialog_confirm layout and makes the dialog cancelable, and initView finds the views, wires
 * both buttons to this dialog, then applies the preset for the code. The public setters can change
 * any part afterwards, but only once initView has filled the view fields. Clicks go to onClick,
 * which turns button ids into calls on the optional OnBtnClickListener and then dismisses.
 */
package com.brivivan.miao.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class DialogConfirm extends BaseDialog
{
	/**
	 * Type codes for the constructor; initView has a preset for each of 1 to 13, and any other
	 * value falls to the default case and leaves the layout exactly as inflated.
	 */
	public static final int DIALOG_TYPE_BUY_VIP = 1;
	public static final int DIALOG_TYPE_BUY_LIKE = 2;
	public static final int DIALOG_TYPE_BUY_SUPER_LIKE = 3;
	public static final int DIALOG_TYPE_BUY_BUBBLE = 4;
	public static final int DIALOG_TYPE_BUY_GOLD_LIKE = 5;
	public static final int DIALOG_TYPE_WARN = 6;
	public static final int DIALOG_TYPE_GUIDE = 7;
	public static final int DIALOG_TYPE_VIP_ALBUM = 8;
	public static final int DIALOG_TYPE_SUPER_LIKE = 9;
	public static final int DIALOG_TYPE_TOP_UP_DIAMOND = 10;
	public static final int DIALOG_TYPE_VIP_PAY_SUCCESS = 11;
	public static final int DIALOG_TYPE_BUY_FRAME = 12;
	public static final int DIALOG_TYPE_VIP_GREET = 13;

	/**
	 * Fixed at construction and read only by the switch in initView, so changing the look later
	 * has to go through the setters.
	 */
	private int mDialogType;
	private TextView tvTitle;
	private ImageView ivIcon;
	private TextView tvTipsLeft;
	private TextView tvTipsMiddle;
	private TextView tvTipsRight;
	private Button btnCancel;
	private Button btnSure;
	/**
	 * Optional; while it is null every click just dismisses the dialog.
	 */
	private OnBtnClickListener mBtnClickListener;

	public DialogConfirm(Context context, int dialogType)
	{
		super(context, R.style.customDialog);
		this.mDialogType = dialogType;
	}

	protected void create(Bundle savedInstanceState)
	{
		setContentView(R.layout.dialog_confirm);

		// Back press and outside touch also close the dialog, and these paths never reach onClick,
		// so the listener hears nothing in that case.
		setCanceledOnTouchOutside(true);
		setCancelable(true);
		mWidthScale = 0.95f;
		mDimAmount = 0.7f;
	}
	
	protected void initView()
	{
		// The view fields stay null until this runs, so every setter below throws a
		// NullPointerException if called before initView.
		tvTitle = (TextView) getView(R.id.tv_dialog_title);
		ivIcon = (ImageView) getView(R.id.iv_dialog_icon);
		tvTipsLeft = (TextView) getView(R.id.tv_dialog_tips_left);
		tvTipsMiddle = (TextView) getView(R.id.tv_dialog_tips_middle);
		tvTipsRight = (TextView) getView(R.id.tv_dialog_tips_right);
		btnCancel = (Button) getView(R.id.btn_dialog_cancel);
		btnSure = (Button) getView(R.id.btn_dialog_sure);
		
		// Both buttons route to onClick, which maps their ids to the listener.
		btnCancel.setOnClickListener(this);
		btnSure.setOnClickListener(this);

		switch (mDialogType)
		{
		// Types 1, 2, 3 and 5 share the VIP title, left tip and button texts and differ only in
		// the icon; they also show the middle and right tip views, whose texts are not set here
		// and so come from the layout or from setTipsMiddle and setTipsRight.
		case DIALOG_TYPE_BUY_VIP:
			setTitle(R.string.dialog_title_for_buy_vip);
			setIcon(R.mipmap.icon_buy_vip_conform);
			setTipsLeft(R.string.dialog_left_tips_for_buy_vip);
			setTipsMiddleVisibility(View.VISIBLE);
			setTipsRightVisibility(View.VISIBLE);
			setBtnCancelText(R.string.cancel);
			setBtnSureText(R.string.dialog_btn_sure);
			break;

		case DIALOG_TYPE_BUY_GOLD_LIKE:
			setTitle(R.string.dialog_title_for_buy_vip);
			setIcon(R.mipmap.icon_dialog_goldlike);
			setTipsLeft(R.string.dialog_left_tips_for_buy_vip);
			setTipsMiddleVisibility(View.VISIBLE);
			setTipsRightVisibility(View.VISIBLE);
			setBtnCancelText(R.string.cancel);
			setBtnSureText(R.string.dialog_btn_sure);
			break;

		case DIALOG_TYPE_BUY_LIKE:
			setTitle(R.string.dialog_title_for_buy_vip);
			setIcon(R.mipmap.icon_dialog_like);
			setTipsLeft(R.string.dialog_left_tips_for_buy_vip);
			setTipsMiddleVisibility(View.VISIBLE);
			setTipsRightVisibility(View.VISIBLE);
			setBtnCancelText(R.string.cancel);
			setBtnSureText(R.string.dialog_btn_sure);
			break;
			
		case DIALOG_TYPE_BUY_SUPER_LIKE:
			setTitle(R.string.dialog_title_for_buy_vip);
			setIcon(R.mipmap.icon_dialog_superlike);
			setTipsLeft(R.string.dialog_left_tips_for_buy_vip);
			setTipsMiddleVisibility(View.VISIBLE);
			setTipsRightVisibility(View.VISIBLE);
			setBtnCancelText(R.string.cancel);
			setBtnSureText(R.string.dialog_btn_sure);
			break;

		// Bubble and frame hide the middle and right tips, so only the left tip shows beside the
		// icon.
		case DIALOG_TYPE_BUY_BUBBLE:
			setTitle(R.string.specific_bubble);
			setIcon(R.mipmap.img_dialog_bubble);
			setTipsLeft(R.string.open_bubble_tip);
			setTipsMiddleVisibility(View.GONE);
			setTipsRightVisibility(View.GONE);
			setBtnCancelText(R.string.dialog_send_super_like_cancel);
			setBtnSureText(R.string.vip_open);
			break;

		case DIALOG_TYPE_BUY_FRAME:
			setTitle(R.string.vip_frame);
			setIcon(R.mipmap.img_dialog_bubble);
			setTipsLeft(R.string.open_frame_tip);
			setTipsMiddleVisibility(View.GONE);
			setTipsRightVisibility(View.GONE);
			setBtnCancelText(R.string.dialog_send_super_like_cancel);
			setBtnSureText(R.string.vip_open);
			break;
			
		case DIALOG_TYPE_WARN:
			setTitle(R.string.dialog_warn_tips_title);
			setIcon(R.mipmap.dialog_warn_icon);
			// The warn text is an HTML string resource, parsed so its markup shows as styled text.
			// The cancel button gets the continue label and the sure button the change label, so
			// continuing reaches onCancelClick and changing reaches onSureClick.
			setTipsLeft(Html.fromHtml(context.getString(R.string.dialog_warn_tips)));
			setTipsMiddleVisibility(View.GONE);
			setTipsRightVisibility(View.GONE);
			setBtnCancelText(R.string.dialog_warn_tips_btn_continue);
			setBtnSureText(R.string.dialog_warn_tips_btn_change);
			break;
			
		case DIALOG_TYPE_GUIDE:
			setTitle(R.string.dialog_warn_tips_title);
			setIcon(R.mipmap.img_guide_like);
			setTipsLeft(Html.fromHtml(context.getString(R.string.dialog_warn_tips)));
			setTipsMiddleVisibility(View.GONE);
			setTipsRightVisibility(View.GONE);
			// Hides the cancel button and gives the sure button the countdown background, leaving
			// one button whose click reaches onSureClick.
			setBtnCancelVisibility(View.GONE);
			setBtnSureBg(R.drawable.btn_countdown_bottom);
			setBtnSureText(R.string.countdown_ok_btn);
			break;
			
		case DIALOG_TYPE_VIP_GREET:
		{
			setTitle(R.string.dialog_vip_greet_title);
			setIcon(R.mipmap.img_dialog_greet);
			setTipsLeft(R.string.dialog_vip_greet_content);
			setTipsMiddleVisibility(View.GONE);
			setTipsRightVisibility(View.GONE);
			// The sure button is hidden and the v_open_vip view takes its place; onClick treats
			// that id like the sure button, so tapping it calls onSureClick.
			setBtnSureVisibility(View.GONE);
			setBtnCancelText(R.string.dialog_send_super_like_cancel);
			View view = getView(R.id.v_open_vip);
			view.setOnClickListener(this);
			view.setVisibility(View.VISIBLE);
		}
			break;
			
		case DIALOG_TYPE_VIP_ALBUM:
		{
			setTitle(R.string.dialog_vip_album_title);
			setIcon(R.mipmap.alert_member_photo);
			setTipsLeft(R.string.dialog_vip_album_content);
			setTipsMiddleVisibility(View.GONE);
			setTipsRightVisibility(View.GONE);
			setBtnSureVisibility(View.GONE);
			setBtnCancelText(R.string.dialog_send_super_like_cancel);
			// Same wiring as the greet case: v_open_vip stands in for the hidden sure button.
			View vOpenVip = getView(R.id.v_open_vip);
			vOpenVip.setOnClickListener(this);
			vOpenVip.setVisibility(View.VISIBLE);
		}	
			break;
		case DIALOG_TYPE_SUPER_LIKE:
			setTitle(R.string.dialog_super_like_title);
			setIcon(R.mipmap.super_like_icon);
			setTipsLeft(Html.fromHtml(context.getString(R.string.dialog_super_like_tips)));
			setTipsMiddleVisibility(View.GONE);
			setTipsRightVisibility(View.GONE);
			setBtnCancelText(R.string.dialog_send_super_like_cancel);
			setBtnSureText(R.string.dialog_send_super_like_ta);
			break;
			
		case DIALOG_TYPE_TOP_UP_DIAMOND:
			setTitle(R.string.dialog_title_for_buy_diamond);
			setIcon(R.mipmap.icon_dialog_diamond);
			setTipsLeft(R.string.dialog_left_tips_for_buy_diamond);
			setTipsMiddleVisibility(View.GONE);
			setTipsRightVisibility(View.GONE);
			setBtnCancelText(R.string.dialog_send_super_like_cancel);
			setBtnSureText(R.string.dialog_btn_sure_for_buy_diamond);
			break;
			
		case DIALOG_TYPE_VIP_PAY_SUCCESS:
			setTitle(R.string.vip_open);
			setIcon(R.mipmap.icon_vip_pay_success);
			// Hides the whole tips container rather than each tip view, leaving the title, the
			// icon and a single OK button.
			getView(R.id.ll_dialog_tips).setVisibility(View.GONE);
			setBtnCancelVisibility(View.GONE);
			setBtnSureText(R.string.countdown_ok_btn);
			setBtnSureBg(R.drawable.btn_countdown_bottom);
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * BaseDialog's onClick runs first. Without a listener any click dismisses; with one, the
	 * cancel id calls onCancelClick, the sure and v_open_vip ids call onSureClick, other ids call
	 * nothing, and the dialog is dismissed after the callback either way.
	 */
	@Override
	public void onClick(View view)
	{
		super.onClick(view);
		
		if (mBtnClickListener == null)
		{
			this.dismiss();
		}
		else
		{
			switch (view.getId())
			{
			case R.id.btn_dialog_cancel:
				mBtnClickListener.onCancelClick();
				break;
	
			case R.id.btn_dialog_sure:
			case R.id.v_open_vip:
				mBtnClickListener.onSureClick();
				break;
			}
			
			// Dismiss comes after the callback, so the listener runs while the dialog is still
			// showing.
			this.dismiss();
		}
	}
	
	public void setTitle(CharSequence title)
	{
		tvTitle.setText(title);
	}
	
	public void setTitle(int stringId)
	{
		tvTitle.setText(stringId);
	}
	
	public void setIcon(int iconId)
	{
		ivIcon.setImageResource(iconId);
	}
	
	/**
	 * Loads the icon from a URL through the shared ImageLoader. The display options are built once
	 * on first use and then reused, showing the loading image while loading and also for an empty
	 * URI or a failed load.
	 */
	public void setIcon(String url)
	{
		if(option == null)
			getOption();
		ImageLoader.getInstance().displayImage(url,ivIcon,option);
	}
	
	public void setTipsLeft(CharSequence tipsLeft)
	{
		tvTipsLeft.setText(tipsLeft);
	}
	
	public void setTipsLeft(int tipsLeftId)
	{
		tvTipsLeft.setText(tipsLeftId);
	}
	
	public void setTipsMiddle(CharSequence tipsMiddle)
	{
		tvTipsMiddle.setText(tipsMiddle);
	}
	
	public void setTipsMiddle(int tipsMiddleId)
	{
		tvTipsMiddle.setText(tipsMiddleId);
	}
	
	public void setTipsMiddleVisibility(int visibility)
	{
		tvTipsMiddle.setVisibility(visibility);
	}
	
	public void setTipsRight(CharSequence tipsRight)
	{
		tvTipsRight.setText(tipsRight);
	}
	
	public void setTipsRight(int tipsRightId)
	{
		tvTipsRight.setText(tipsRightId);
	}
	
	public void setTipsRightVisibility(int visibility)
	{
		tvTipsRight.setVisibility(visibility);
	}
	
	public void setBtnCancelText(CharSequence cancel)
	{
		btnCancel.setText(cancel);
	}
	
	public void setBtnCancelText(int cancelId)
	{
		btnCancel.setText(cancelId);
	}
	
	public void setBtnCancelVisibility(int visibility)
	{
		btnCancel.setVisibility(visibility);
	}
	
	public void setBtnSureText(CharSequence sure)
	{
		btnSure.setText(sure);
	}
	
	public void setBtnSureText(int sureId)
	{
		btnSure.setText(sureId);
	}
	
	public void setBtnSureVisibility(int visibility)
	{
		btnSure.setVisibility(visibility);
	}
	
	public void setBtnSureBg(int sureBgId){
		btnSure.setBackgroundResource(sureBgId);
	}
	
	/**
	 * Built lazily by getOption and null until the first setIcon(String) call.
	 */
	private DisplayImageOptions option;
	
	private void getOption(){
		option = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.showImageForEmptyUri(R.mipmap.alert_bubble_loading)
				.showImageOnFail(R.mipmap.alert_bubble_loading)
				.showImageOnLoading(R.mipmap.alert_bubble_loading)
				.build();
	
	}
	
	/**
	 * Replaces the title, icon and left tip with the like or dislike guide texts. It must run
	 * after initView, and it leaves buttons and tip visibility as the type preset set them.
	 */
	public void setIsLike(boolean isLike)
	{
		if (isLike)
		{
			setTitle(R.string.dialog_guide_superlike);
			setIcon(R.mipmap.img_guide_like);
			setTipsLeft(Html.fromHtml(context.getString(R.string.guide_like)));
		}
		else
		{
			setTitle(R.string.dialog_guide_dontlike);
			setIcon(R.mipmap.img_guide_dislike);
			setTipsLeft(Html.fromHtml(context.getString(R.string.guide_dislike)));
		}
	}
	
	/**
	 * onClick reads this field at click time, so it may be set before or after the dialog is
	 * shown.
	 */
	public void setOnBtnClickListener(OnBtnClickListener listener)
	{
		mBtnClickListener = listener;
	}

	
	/**
	 * Each callback is followed by dismiss in onClick, so neither needs to close the dialog
	 * itself.
	 */
	public interface OnBtnClickListener
	{
		public void onSureClick();
		public void onCancelClick();
	}
}
