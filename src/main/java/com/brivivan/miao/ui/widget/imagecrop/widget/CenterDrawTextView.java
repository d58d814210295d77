/*
 * Draws the normal TextView content, then paints a white rounded rectangle with corner radius 20
 * at the centre of the view, sized from the view's width and height on the first draw.
 */
package com.brivivan.miao.ui.widget.imagecrop.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brivivan.miao.R;

/**
 * @description 中间美工提示画布
 */
public class CenterDrawTextView extends TextView {

    private Paint paint;
    private RectF rect;

    public CenterDrawTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public CenterDrawTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CenterDrawTextView(Context context) {
        super(context);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setColor(getContext().getResources().getColor(R.color.colorWhite));//颜色
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The rectangle is computed once and reused, so later size changes keep the first bounds.
        // Example: a 600x700 view gives halves 300 and 350 and offsets 50 and 50, so the rectangle
        // spans 250 to 350 across and 300 to 400 down.
        if (rect == null) {
            float hw = getWidth() / 2f;
            float hh = getHeight() / 2f;
            float offsetw = hw / 6f;
            float offseth = hh / 7f;
            rect = new RectF(hw - offsetw, hh - offseth, hw + offsetw, hh + offseth);
        }
        float r = 20;//圆角半径
        canvas.drawRoundRect(rect, r, r, paint);
    }
}
