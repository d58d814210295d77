/*
 * Turns emoji codes in text into inline images. A regex finds each bracketed token, and each token
 * that is a key in the given map gets an ImageSpan of its drawable at 20dp square. Tokens not in
 * the map stay as plain text. addFace wraps a single name in the same kind of span.
 */
package com.brivivan.miao.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 把文字中的表情（如 "[emoji_1]"）换成图片。
 */
public class EmojiParseUtil {
    /**
     * Matches "[" plus one or more non-bracket characters plus "]", so "[[emoji_1]]" yields only
     * "[emoji_1]" and "[]" yields nothing.
     */
    private static final Pattern FACE = Pattern.compile("\\[[^\\[\\]]+\\]");
    private static final EmojiParseUtil INSTANCE = new EmojiParseUtil();

    public static EmojiParseUtil getInstace() {
        return INSTANCE;
    }

    /**
     * text 中出现在 ids 里的表情文字显示为对应图片；其他文字不变。
     */
    public SpannableString getExpressionString(Context context, Map<String, Integer> ids, String text) {
        // Null text becomes an empty SpannableString, so the result is never null.
        SpannableString ss = new SpannableString(text == null ? "" : text);
        if (ids == null || ids.isEmpty()) {
            return ss;
        }
        Matcher m = FACE.matcher(ss);
        while (m.find()) {
            // The lookup uses the whole token including brackets, so map keys must carry brackets,
            // as getDefaultEmojiIds' keys do.
            Integer resId = ids.get(m.group());
            if (resId != null) {
                ss.setSpan(imageSpan(context, resId), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return ss;
    }

    /** 表情文字 name，显示为图片 resId */
    public static SpannableString addFace(Context context, int resId, String name) {
        SpannableString ss = new SpannableString(name);
        ss.setSpan(imageSpan(context, resId), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    private static ImageSpan imageSpan(Context context, int resId) {
        Drawable d = context.getResources().getDrawable(resId);
        int size = DensityUtils.dip2px(context, 20);
        // Bounds fix the image at 20dp square regardless of the drawable's own size; ALIGN_BOTTOM
        // lines its bottom up with the line's bottom.
        d.setBounds(0, 0, size, size);
        return new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
    }
}
