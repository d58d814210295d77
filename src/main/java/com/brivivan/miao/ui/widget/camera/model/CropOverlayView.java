/*
 * Draws the darkening covers and frame of a crop screen; callers set the cover heights in pixels,
 * and each setter redraws. The crop area is whatever lies between the two covers, across the full
 * width.
 */
package com.brivivan.miao.ui.widget.camera.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Frame over a crop area: dark covers of the given heights at the top and bottom, a border
 * around the area between them and, once shown, the rule-of-thirds guide lines.
 */
public class CropOverlayView extends View {

    private final Paint coverPaint = new Paint();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int coverTopHeight;
    private int coverBottomHeight;
    private boolean guideLines;

    public CropOverlayView(Context context) {
        this(context, null);
    }

    public CropOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Black with alpha 0x99 (about 60%), so the picture stays faintly visible under the
        // covers.
        coverPaint.setColor(0x99000000);
        linePaint.setColor(0xAAFFFFFF);
        // Stroke width of one dp, converted to pixels.
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        linePaint.setStyle(Paint.Style.STROKE);
    }

    public void setCoverTopHeight(int height) {
        coverTopHeight = height;
        invalidate();
    }

    public void setCoverBottomHeight(int height) {
        coverBottomHeight = height;
        invalidate();
    }

    public void showGuideLines() {
        guideLines = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        // bottom is where the lower cover starts. For h 1000 with covers of 200 and 300, the area
        // spans y 200 to 700.
        int top = coverTopHeight, bottom = h - coverBottomHeight;
        canvas.drawRect(0, 0, w, top, coverPaint);
        canvas.drawRect(0, bottom, w, h, coverPaint);
        // The right and bottom edges are pulled in by one pixel so the border stays inside the
        // area and the view.
        canvas.drawRect(0, top, w - 1, bottom - 1, linePaint);
        if (guideLines) {
            // Horizontal guides split the area's height into thirds (500 / 3 gives lines at about
            // 366.7 and 533.3). Vertical guides split the full view width.
            float third = (bottom - top) / 3f;
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(0, top + third * i, w, top + third * i, linePaint);
                canvas.drawLine(w * i / 3f, top, w * i / 3f, bottom, linePaint);
            }
        }
    }
}
