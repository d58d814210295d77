/*
 * TextView that shifts its whole content right, so that the left drawable, the padding and the
 * text sit centred as one block. Without a left drawable it draws as usual.
 */
package com.brivivan.miao.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView whose left drawable and text are centred together instead of the drawable sitting at the
 * left edge.
 */
public class DrawableLeftCenterTextView extends TextView {

    public DrawableLeftCenterTextView(Context context) {
        super(context);
    }

    public DrawableLeftCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Index 0 is the left drawable, as set through the non-relative compound drawable setters.
        Drawable left = getCompoundDrawables()[0];
        if (left != null) {
            float textWidth = getPaint().measureText(getText().toString());
            // Uses the drawable's bounds as set on it, and measures the text as one line.
            float bodyWidth = textWidth + left.getBounds().width() + getCompoundDrawablePadding();
            canvas.save();
            // Example: width 200, text 60, drawable 20, padding 4 and no left padding give a body
            // of 84 and a shift of (200 - 84) / 2 = 58. A negative result is clamped to 0. The
            // shift assumes the content is drawn from the left padding.
            canvas.translate(Math.max(0, (getWidth() - bodyWidth) / 2 - getPaddingLeft()), 0);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
