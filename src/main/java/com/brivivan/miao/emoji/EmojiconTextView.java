/*
 * Text view that wraps every text it is given in a SpannableStringBuilder and passes it to
 * EmojiconHandler.apply at emojiconSize before showing it. Each constructor reads that size from
 * the first attribute of EmojiconStyleable.Emojicon, falling back to the text size in pixels. It
 * then sets the current text again so that text has the spans too. Long-press context menus are
 * not created.
 */
package com.brivivan.miao.emoji;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.widget.TextView;

import com.brivivan.miao.EmojiconStyleable;

public class EmojiconTextView extends TextView {

    private int emojiconSize;

    public EmojiconTextView(Context context) {
        super(context);
        initAttributes(null);
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public EmojiconTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs){
        // Without attributes, as from the one-argument constructor, nothing is read from styles.
        if(attrs == null){
           emojiconSize = (int) getTextSize();
        } else {
            TypedArray a = getContext().obtainStyledAttributes(attrs, EmojiconStyleable.Emojicon);
            emojiconSize = (int) a.getDimension(0, getTextSize());
            a.recycle();
        }
        // Re-setting the text sends it through the setText below now that emojiconSize is set.
        setText(getText());
    }

    @Override
    public void setText(final CharSequence text, BufferType type) {

        // A null text is shown as an empty string.
        CharSequence c = text == null ? "" : text;
        SpannableStringBuilder builder = new SpannableStringBuilder(c);
        EmojiconHandler.apply(getContext(), builder, emojiconSize);
        super.setText(builder, type);
    }

    @Override
    protected void onCreateContextMenu(ContextMenu menu){
        // 不创建上下文菜单
    }

}
