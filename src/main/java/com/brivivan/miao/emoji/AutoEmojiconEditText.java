/*
 * Edit field that passes its text to EmojiconHandler.apply with emojiconSize on every change and
 * shrinks its text size until the text fits its width. onTextChanged applies the spans to the
 * editable text and then, while the text takes 3 lines or fewer, calls fitTextToWidth.
 * onSizeChanged calls it again when the width changes. fitTextToWidth steps down from maxTextSize
 * toward minTextSize, 2 sp at a time, and sets the chosen size in sp.
 */
package com.brivivan.miao.emoji;

import android.graphics.Paint;
import android.util.TypedValue;
import android.widget.EditText;

public class AutoEmojiconEditText extends EditText {

    private static float defaultMinTextSizeScale = 1f;
    private static float defaultTextSize = 20f;
    private Paint textPaint = new Paint();

    private float maxTextSize;//设置最大文本大小
    private float minTextSize;

    private int emojiconSize;

    protected AutoEmojiconEditText() {
        super(null);
    }

    /**
     * Resize the text size to fit the specified width
     * @param text
     * @param width
     */
    private void fitTextToWidth(String text,int width) {
        // A width of 0 or less, as before the first layout, leaves the text size unchanged.
        if(width  > 0) {
            int availableWidth = width - this.getPaddingLeft() - this.getPaddingRight();
            float trySize = this.maxTextSize;

            float scaledDensity = getContext().getResources().getDisplayMetrics().scaledDensity;
            while (true) {
                // trySize is in sp; multiplying by scaledDensity gives the pixel size that Paint
                // measures with.
                this.textPaint.setTextSize(trySize * scaledDensity);
                //溢出时不停的缩小尺寸
                if (!(trySize > this.minTextSize) || !(this.textPaint.measureText(text) > availableWidth)) {
                    break;
                }
                // 缩小字体预备
                trySize -= 2;
                Paint.FontMetrics fm = this.textPaint.getFontMetrics();
                // This is the number of rows the view's height can hold, using the font metrics of
                // the size just tried: line height rounded up, plus 2 px. For example, a height of
                // 100 px with a 30 px line gives 100 / 32 = 3.125 rows.
                float row = (float) (getHeight() / (Math.ceil(fm.descent - fm.top) + 2));
                //可容纳的行数足够时字体不再缩小
                boolean rowsCoverText = row >= this.textPaint.measureText(text) / availableWidth;
                boolean enoughRows = row >= 1.75;
                if (rowsCoverText & enoughRows) {
                    break;
                } else {
                    // The step of 2 can go below minTextSize, so the size is clamped back up to
                    // it.
                    if (trySize <= this.minTextSize) {
                        trySize = this.minTextSize;
                        // 已到最小字号
                        break;
                    }
                }
            }
            this.setTextSize(TypedValue.COMPLEX_UNIT_SP, trySize);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        EmojiconHandler.apply(getContext(), getText(), emojiconSize);
        if (getLineCount() <= 3){//缩放字体在3行以内时有效
            fitTextToWidth(text.toString(), getWidth());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit runs only when the width changes and the text takes 3 lines or fewer; a change
        // of height alone does not refit.
        if (w != oldw && getLineCount() <= 3) {
            fitTextToWidth(getText().toString(), w);
        }
    }
}
