/*
 * Text span that sets 14dp text, drawn in white at 80% opacity with no shadow.
 */
package com.brivivan.miao.utils;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;

public class PlainHintSpan extends AbsoluteSizeSpan{
	private float alpha = 0.8f;
	private int color = 0xffffff;
	public PlainHintSpan() {
		super(14,true);
	}

	@Override
	public void updateDrawState(TextPaint tp) {
		super.updateDrawState(tp);
		// 0.8 × 255 truncates to an alpha of 204, and the RGB parts come from 0xffffff, which is
		// white.
		tp.setColor(Color.argb((int)(alpha * 255), Color.red(color), Color.green(color), Color.blue(color)));
		tp.setShadowLayer(0, 0, 0, 0);
	}

}
