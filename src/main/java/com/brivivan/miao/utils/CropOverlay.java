/*
 * A Drawable that draws a crop frame inside its bounds. Two vertical and two horizontal
 * half-transparent lines split the area into thirds, and then a solid white border is drawn over
 * them. Stroke widths scale with the display density read at construction. Alpha and colour filter
 * go to both paints.
 */
package com.brivivan.miao.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The frame drawn over the kept part of a picture being cropped: a white border and thirds lines.
 */
public class CropOverlay extends Drawable {
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint grid = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropOverlay(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        border.setStyle(Paint.Style.STROKE);
        border.setColor(Color.WHITE);
        border.setStrokeWidth(2 * density);
        grid.setStyle(Paint.Style.STROKE);
        grid.setColor(Color.argb(0x80, 0xff, 0xff, 0xff));
        grid.setStrokeWidth(density);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect r = getBounds();
        float w = r.width() / 3f;
        float h = r.height() / 3f;
        // Only i = 1 and 2, so for a width of 300 the vertical lines fall at left+100 and
        // left+200.
        for (int i = 1; i < 3; i++) {
            canvas.drawLine(r.left + w * i, r.top, r.left + w * i, r.bottom, grid);
            canvas.drawLine(r.left, r.top + h * i, r.right, r.top + h * i, grid);
        }
        // The border is drawn last so it covers the ends of the grid lines.
        canvas.drawRect(r, border);
    }

    @Override
    public void setAlpha(int alpha) {
        border.setAlpha(alpha);
        // Halving keeps the grid fainter than the border; setAlpha(255) gives the grid 127 and
        // replaces the 0x80 set in the constructor.
        grid.setAlpha(alpha / 2);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        border.setColorFilter(colorFilter);
        grid.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
