/*
 * Edit field that passes its editable text to EmojiconHandler.apply on every change, using
 * emojiconSize. The size comes from the first attribute of EmojiconStyleable.Emojicon, read as a
 * pixel dimension. When that attribute is absent, or when the view is built without attributes,
 * the size falls back to the current text size.
 */
package com.brivivan.miao.emoji;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.EditText;

import com.brivivan.miao.EmojiconStyleable;

public class EmojiconEditText extends EditText {

    private int emojiconSize;

    public EmojiconEditText(Context context) {
        super(context);
        // getTextSize() is in pixels, so the emoji size matches the text height.
        emojiconSize = (int) getTextSize();
    }

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public EmojiconEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, EmojiconStyleable.Emojicon);
        emojiconSize = (int) a.getDimension(0, getTextSize());
        // The TypedArray is recycled right after the one read it needs.
        a.recycle();

        // Setting the text again runs onTextChanged now that emojiconSize is known, so text set
        // from the layout gets its spans.
        setText(getText());
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        EmojiconHandler.apply(getContext(), getText(), emojiconSize);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
