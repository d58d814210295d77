package com.brivivan.miao;

/**
 * The styleable attribute sets read by the emoji views and PullScrollView, handed on from
 * R.styleable (generated from res/values/attrs.xml).
 */
public final class EmojiconStyleable {

    /** EmojiconTextView / EmojiconEditText: index 0 is emojiconSize. */
    public static final int[] Emojicon = R.styleable.Emojicon;

    /** PullScrollView: index 1 is headerHeight, index 2 is footerHeight. */
    public static final int[] PullScrollView = R.styleable.PullScrollView;

    private EmojiconStyleable() {
    }
}
