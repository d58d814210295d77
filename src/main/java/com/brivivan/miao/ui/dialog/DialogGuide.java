/*
 * Overlays the home screen with a guide message and a hand image that slides up and to the right
 * again and again. Any tap on the guide layout, or outside it, cancels the dialog. initView binds
 * the views, starts the animation and wires the click.
 */
package com.brivivan.miao.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.utils.DensityUtils;

/**
 * 首页引导dialog，任意点击处取消dialog
 */

public class DialogGuide extends BaseDialog {

	private View hand;
	private TextView guideTv;
	private TranslateAnimation ta;
	private Context ct;

	public DialogGuide(Context context) {
		super(context, R.style.customDialog);
		ct = context;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(isShowing()){
			// The isShowing check keeps cancel from running on a dialog that is not on screen.
			cancel();
		}
	}

	@Override
	protected void create(Bundle savedInstanceState) {
		setContentView(R.layout.dialog_home_guide);
		setCanceledOnTouchOutside(true);
		// Dim amount 0.7 is a BaseDialog field.
		mDimAmount=0.7f;
	}

	@Override
	protected void initView() {
		hand = findViewById(R.id.guid_finger);
		guideTv = (TextView) findViewById(R.id.guid_text);
		showGuide(ct);
		getView(R.id.guid_layout).setOnClickListener(this);
	}


	private void showGuide(Context ct) {
		guideTv.setText(Html.fromHtml(ct.getResources().getString(
				R.string.guide_msg)));
		int xDistance = DensityUtils.dip2px(ct, 145);
		int yDistance = DensityUtils.dip2px(ct, 83);
		// Moves from the start point to 145 dp right and 83 dp up, converted to pixels. Each 2000
		// ms cycle restarts from the origin, and a repeat count of -1 repeats it without end.
		ta = new TranslateAnimation(0f, xDistance, 0, -yDistance);
		ta.setDuration(2000);
		ta.setRepeatCount(-1);
		ta.setRepeatMode(TranslateAnimation.RESTART);
		ta.setFillAfter(true);
		hand.startAnimation(ta);
	}

}
