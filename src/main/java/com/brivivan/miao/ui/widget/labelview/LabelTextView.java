/*
 * Draws a diagonal band across the top-right corner of a text view, with the label text rotated 45
 * degrees along it, after the normal text drawing. The band is drawn only while the label is
 * enabled and its text is non-empty, and both setters redraw the view.
 */
package com.brivivan.miao.ui.widget.labelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView with a corner ribbon (such as "推荐" or a discount) drawn over its top-right corner
 * while the label is enabled.
 */
public class LabelTextView extends TextView {

    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private String labelText;
    private boolean labelEnable = true;

    public LabelTextView(Context context) {
        this(context, null);
    }

    public LabelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fixed colours: the band fill and white label text.
        bgPaint.setColor(0xFFFF5A5F);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 9, getResources().getDisplayMetrics()));
    }

    public void setLabelText(String text) {
        this.labelText = text;
        invalidate();
    }

    public void setLabelEnable(boolean enable) {
        this.labelEnable = enable;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!labelEnable || labelText == null || labelText.isEmpty())
            return;
        // The band lies between two diagonals. Its outer edge cuts the corner at size, half the
        // shorter side, and the band is 1.6 text sizes wide. For example, a 200×100 view with 27
        // px text gives a size of 50 and a band of about 43.
        float size = Math.min(getWidth(), getHeight()) / 2f;
        float band = textPaint.getTextSize() * 1.6f;
        int w = getWidth();
        path.reset();
        path.moveTo(w - size, 0);
        path.lineTo(w - size + band, 0);
        path.lineTo(w, size - band);
        path.lineTo(w, size);
        path.close();
        canvas.drawPath(path, bgPaint);
        canvas.save();
        // c is where the band's centre line meets each edge. The canvas moves to a point on that
        // line and rotates 45 degrees so the centred text runs along the band. The y of a third of
        // the text size lowers the baseline so the glyphs sit about midway across the band.
        float c = size - band / 2f;
        canvas.translate(w - c / 2f - band / 4f, c / 2f - band / 4f);
        canvas.rotate(45);
        canvas.drawText(labelText, 0, textPaint.getTextSize() / 3f, textPaint);
        canvas.restore();
    }
}
