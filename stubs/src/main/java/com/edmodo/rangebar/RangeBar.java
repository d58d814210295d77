// Stand-in for RangeBar (com.edmodo.rangebar), whose served versions don't match the calls
// (member names as the app calls them): a bar of ticks (app:tickCount, 35 if not set) with two
// thumbs the user drags to pick a range; each change of the picked range goes to the listener.
package com.edmodo.rangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeBar extends View {

    /**
     * When app:tickCount is not set, this view has 35 ticks; the edmodo RangeBar defaults to 3.
     */
    private static final int DEFAULT_TICKS = 35;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private final int tickCount;
    private int leftIndex;
    private int rightIndex;
    private boolean draggingLeft;
    private c listener;

    public RangeBar(Context context) {
        this(context, null);
    }

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int ticks = attrs == null ? DEFAULT_TICKS
                : attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "tickCount", DEFAULT_TICKS);
        tickCount = Math.max(2, ticks);
        rightIndex = tickCount - 1;
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 12 * density;
        barPaint.setColor(Color.LTGRAY);
        barPaint.setStrokeWidth(2 * density);
        rangePaint.setColor(Color.rgb(0xff, 0x57, 0x22));
        rangePaint.setStrokeWidth(4 * density);
        thumbPaint.setColor(Color.WHITE);
        thumbPaint.setShadowLayer(2 * density, 0, density, Color.GRAY);
    }

    /** The number of ticks. */
    public int a() {
        return tickCount;
    }

    public void a(c listener) {
        this.listener = listener;
    }

    /** Puts the thumbs on the given ticks (swapped if given the wrong way round, kept on the bar). */
    public void a(int left, int right) {
        if (left > right) {
            int t = left;
            left = right;
            right = t;
        }
        // Reversed indices are swapped and out-of-range indices are clamped onto the bar here,
        // whereas the edmodo RangeBar's setThumbIndices throws IllegalArgumentException for an
        // index outside 0 to tickCount - 1.
        setIndices(clamp(left), clamp(right));
    }

    private int clamp(int index) {
        return Math.max(0, Math.min(tickCount - 1, index));
    }

    private void setIndices(int left, int right) {
        if (left == leftIndex && right == rightIndex) {
            return;
        }
        leftIndex = left;
        rightIndex = right;
        invalidate();
        if (listener != null) {
            listener.onIndexChange(this, left, right);
        }
    }

    private float startX() {
        return getPaddingLeft() + thumbRadius;
    }

    private float spacing() {
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * thumbRadius;
        return Math.max(1f, width) / (tickCount - 1);
    }

    private float xOf(int index) {
        return startX() + index * spacing();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (thumbRadius * 3) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        canvas.drawLine(xOf(0), y, xOf(tickCount - 1), y, barPaint);
        canvas.drawLine(xOf(leftIndex), y, xOf(rightIndex), y, rangePaint);
        canvas.drawCircle(xOf(leftIndex), y, thumbRadius, thumbPaint);
        canvas.drawCircle(xOf(rightIndex), y, thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int index = clamp(Math.round((event.getX() - startX()) / spacing()));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // the nearer thumb is dragged; on a tie the one on the side of the touch
                draggingLeft = Math.abs(index - leftIndex) < Math.abs(index - rightIndex)
                        || (Math.abs(index - leftIndex) == Math.abs(index - rightIndex) && index < leftIndex);
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (draggingLeft) {
                    setIndices(Math.min(index, rightIndex), rightIndex);
                } else {
                    setIndices(leftIndex, Math.max(index, leftIndex));
                }
                return true;
            default:
                return true;
        }
    }
}
