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
    protected final MeasureResult computeSize(int i, int j) {
        LinearLayout linearlayout = (LinearLayout)findViewById(R.id.textid);
        RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams)linearlayout.getLayoutParams();
        int bottom = linearlayout.getMeasuredHeight() + linearlayout.getPaddingBottom();
        int top = linearlayout.getPaddingTop() + bottom + layoutparams.topMargin + layoutparams.bottomMargin;
        int iSize = View.MeasureSpec.getSize(i);
        int jSize = View.MeasureSpec.getSize(j);
        int newInt1 = 0;
        int newInt2 = 0;
        if (iSize <= jSize) {
            if ((iSize + top) <= jSize) {
                newInt1 = iSize;
                newInt2 = iSize + top;
            } else {
                newInt1 = jSize - top;
                newInt2 = jSize;
            }
        } else {
            newInt1 = jSize - top;
            newInt2 = jSize;
        }

        return new MeasureResult(this, newInt1, newInt2);
    }

}
