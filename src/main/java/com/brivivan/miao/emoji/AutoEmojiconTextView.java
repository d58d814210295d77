/*
 * Text view that copies each text it is given into a SpannableStringBuilder, passes that copy to
 * EmojiconHandler.apply with emojiconSize, and shows the copy. Every text change, and every width
 * change, runs fitTextToWidth. fitTextToWidth starts at maxTextSize and lowers the size 2 sp at a
 * time while the text is wider than the space inside the padding. It stops once the rows the
 * height can hold cover the lines the text needs, or once minTextSize is reached.
 */
package com.brivivan.miao.emoji;

import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.widget.TextView;

public class AutoEmojiconTextView extends TextView {

    private static float defaultMinTextSizeScale = 1f;
    private static float defaultTextSize = 20f;
    private Paint textPaint = new Paint();

    private float maxTextSize;//设置最大文本大小
    private float minTextSize;

    private int emojiconSize;

    protected AutoEmojiconTextView() {
        super(null);
    }

    @Override
    public void setText(final CharSequence text, BufferType type) {

        // A null text becomes an empty string, so the builder always has something to wrap.
        CharSequence c = text == null ? "" : text;
        SpannableStringBuilder builder = new SpannableStringBuilder(c);
        // The spans go onto the copy, not onto the caller's CharSequence.
        EmojiconHandler.apply(getContext(), builder, emojiconSize);
        super.setText(builder, type);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Unlike the edit field, the fit here runs for any number of lines.
        fitTextToWidth(text.toString(), getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw ) {
            fitTextToWidth(getText().toString(), w);
        }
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
                // trySize is kept in sp; scaledDensity turns it into the pixel size that
                // measureText uses.
                this.textPaint.setTextSize(trySize * scaledDensity);
                //溢出时不停的缩小尺寸
                if (!(trySize > this.minTextSize) || !(this.textPaint.measureText(text) > availableWidth)) {
                    break;
                }
                // 缩小字体预备
                trySize -= 2;
                Paint.FontMetrics fm = this.textPaint.getFontMetrics();
                // Row count uses the metrics of the size just measured: the line height rounded
                // up, plus 2 px. For example, 60 px of height over a 28 px line gives 60 / 30 = 2
                // rows.
                float row = (float) (getHeight() / (Math.ceil(fm.descent - fm.top) + 2));
                //可容纳的行数足够时字体不再缩小
                boolean rowsCoverText = row >= this.textPaint.measureText(text) / availableWidth;
                // With 2 rows and text needing 1.6 lines, both tests pass and the smaller size is
                // kept. With 1.5 rows, shrinking continues.
                boolean enoughRows = row >= 1.75;
                if (rowsCoverText & enoughRows) {
                    break;
                } else {
                    if (trySize <= this.minTextSize) {
                        trySize = this.minTextSize;
                        // 已到最小字号
                        break;
                    }
                }
            }
            // The size is set in sp, the same unit as maxTextSize and minTextSize.
            this.setTextSize(TypedValue.COMPLEX_UNIT_SP, trySize);
        }
    }
}
