/*
 * Draws a vertical wheel of texts and turns drags into a selected index. While the finger moves,
 * offset collects the drag; each half row crossed shifts selected by one and takes a row back off
 * the offset, and a move that changes the row calls selecting. On release the offset drops to
 * zero, so the wheel snaps to selected and endSelect reports it. The row height is recomputed from
 * the laid-out height so SHOW_COUNT rows fill the view.
 */
package com.brivivan.miao.ui.widget.datepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel of texts: the selected one sits in the middle, SHOW_COUNT rows are visible. Dragging
 * scrolls the wheel; on release it settles on the nearest row and reports it through
 * OnSelectListener.endSelect (selecting reports each row passed while dragging).
 */
public class ScrollerNumberPicker extends View {

    private static final int SHOW_COUNT = 5;

    private final List<String> data = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts at 40 dp; replaced by height / SHOW_COUNT once the view has a size.
     */
    private float rowHeight;
    /**
     * Index of the middle row; kept inside the data unless the list is empty, when it is 0.
     */
    private int selected;
    /**
     * Drag displacement in pixels from the resting position. It stays within half a row while rows
     * remain to move to, grows at either end, and is zeroed on release.
     */
    private float offset;
    private float lastY;
    private OnSelectListener onSelectListener;

    public ScrollerNumberPicker(Context context) {
        this(context, null);
    }

    public ScrollerNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        rowHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
    }

    public void setData(List<String> list) {
        data.clear();
        if (list != null)
            data.addAll(list);
        // A shorter new list pulls the selection back to its last entry; an empty list gives 0.
        if (selected >= data.size())
            selected = Math.max(0, data.size() - 1);
        offset = 0;
        invalidate();
    }

    public void setDefault(int index) {
        // Indexes outside the list are ignored, and the selection stays as it was.
        if (index >= 0 && index < data.size()) {
            selected = index;
            offset = 0;
            invalidate();
        }
    }

    public String getSelectedText() {
        // Returns an empty string when the list is empty.
        return selected < data.size() ? data.get(selected) : "";
    }

    public int getSelected() {
        return selected;
    }

    public int getListSize() {
        return data.size();
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.onSelectListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without an exact height the wheel asks for five rows, e.g. 5 x 40 dp = 200 dp.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY)
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (rowHeight * SHOW_COUNT), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Derives the row height from the real height so five rows fill it exactly.
        if (h > 0)
            rowHeight = (float) h / SHOW_COUNT;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Keeps a scrolling parent from taking over vertical drags on the wheel.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // A finger moving down gives a positive offset, which brings earlier rows toward
                // the middle.
                offset += event.getY() - lastY;
                lastY = event.getY();
                int before = selected;
                // With rowHeight 100 and offset 130: offset is over 50, so selected drops by one
                // and offset becomes 30, which keeps the text under the finger.
                while (offset > rowHeight / 2 && selected > 0) {
                    selected--;
                    offset -= rowHeight;
                }
                // Mirror of the loop above for upward drags, stopping at the last entry.
                while (offset < -rowHeight / 2 && selected < data.size() - 1) {
                    selected++;
                    offset += rowHeight;
                }
                if (before != selected && onSelectListener != null)
                    onSelectListener.selecting(selected, getSelectedText());
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // selected already holds the nearest row, so zeroing the offset snaps the wheel
                // onto it.
                offset = 0;
                invalidate();
                if (onSelectListener != null && !data.isEmpty())
                    onSelectListener.endSelect(selected, getSelectedText());
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float cx = getWidth() / 2f;
        // Draws up to SHOW_COUNT rows on each side, more than are visible, so rows shifted by the
        // offset still appear.
        for (int i = Math.max(0, selected - SHOW_COUNT); i < Math.min(data.size(), selected + SHOW_COUNT + 1); i++) {
            float y = centerY + (i - selected) * rowHeight + offset;
            // Distance as a fraction of half the wheel height; alpha falls off linearly with a 20%
            // floor. Two rows away at rowHeight 100: 200 / 250 = 0.8, so the alpha is 0.2 x 255 =
            // 51.
            float distance = Math.abs(y - centerY) / (rowHeight * SHOW_COUNT / 2f);
            paint.setColor(i == selected ? 0xFF333333 : 0xFF999999);
            paint.setAlpha((int) (255 * Math.max(0.2f, 1 - distance)));
            // Shifts the baseline by half of ascent plus descent so the text is centred vertically
            // on y.
            canvas.drawText(data.get(i), cx, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
        paint.setAlpha(255);
        paint.setColor(0xFFDDDDDD);
        // The two lines frame the middle row.
        canvas.drawLine(0, centerY - rowHeight / 2, getWidth(), centerY - rowHeight / 2, paint);
        canvas.drawLine(0, centerY + rowHeight / 2, getWidth(), centerY + rowHeight / 2, paint);
    }

    public interface OnSelectListener {
        void endSelect(int id, String text);

        void selecting(int id, String text);
    }
}
