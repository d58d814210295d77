/*
 * Sizes the card as a square image area plus the height of the text block found by R.id.textid,
 * fitted into the space the measure specs allow. The text block's measured height, paddings and
 * margins are read here, so that child must already be measured and must carry RelativeLayout
 * parameters.
 */
package com.brivivan.miao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brivivan.miao.R;

public class DisabledCardView extends CardView {

    public DisabledCardView(Context context) {
		super(context);
	}

	public DisabledCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DisabledCardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
    protected final MeasureResult computeSize(int widthMeasureSpec, int heightMeasureSpec) {
        LinearLayout linearlayout = (LinearLayout)findViewById(R.id.textid);
        RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams)linearlayout.getLayoutParams();
        int bottom = linearlayout.getMeasuredHeight() + linearlayout.getPaddingBottom();
        // Extra height added below the square.
        int top = linearlayout.getPaddingTop() + bottom + layoutparams.topMargin + layoutparams.bottomMargin;
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        int width = 0;
        int height = 0;
        // For example, with 400 wide, 700 high and a 100 px text block, the result is 400×500;
        // with only 450 high it becomes 350×450. Space wider than it is tall always takes the full
        // height and shrinks the width by the text height.
        if (widthSize <= heightSize) {
            if ((widthSize + top) <= heightSize) {
                width = widthSize;
                height = widthSize + top;
            } else {
                width = heightSize - top;
                height = heightSize;
            }
        } else {
            width = heightSize - top;
            height = heightSize;
        }

        return new MeasureResult(this, width, height);
    }

}
