/*
 * setProgress stores the value, clamped at 0 and raising max when exceeded, then posts a redraw.
 * onDraw draws a faint full track ring and then a coloured arc whose sweep is progress/max of the
 * circle. Only setProgress changes max, so max never decreases, and later smaller values draw
 * against the largest value seen.
 */
package com.brivivan.miao.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring countdown: the arc shows progress out of max. A progress above max raises max to it, so
 * the first value of a countdown draws a full ring.
 */
public class RoundProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    private int progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public synchronized int getProgress() {
        return progress;
    }

    public synchronized void setProgress(int progress) {
        if (progress > max)
            max = progress;
        this.progress = Math.max(0, progress);
        // postInvalidate lets setProgress be called from a worker thread, such as a countdown
        // timer.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = paint.getStrokeWidth();
        // Insetting by the stroke width keeps the whole ring inside the view's bounds.
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setColor(0x55FFFFFF);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(0xFFFF5A5F);
        // The arc starts at the top (-90 degrees) and runs clockwise; progress 15 of max 60 sweeps
        // 90 degrees.
        canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
    }
}
