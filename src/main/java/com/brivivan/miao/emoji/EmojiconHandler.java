package com.brivivan.miao.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ImageSpan;

import com.brivivan.miao.utils.EmoticonUtils;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Draws the built-in emoji of a text: every "[name]" that names a built-in emoji is covered by
 * an image of it, size pixels square. Spans already set by an earlier pass are replaced.
 */
public final class EmojiconHandler {

    private static final Pattern TOKEN = Pattern.compile("\\[[^\\[\\]]+\\]");

    private EmojiconHandler() {
    }

    public static void apply(Context context, Spannable text, int size) {
        if (text == null || text.length() == 0)
            return;
        for (EmojiSpan old : text.getSpans(0, text.length(), EmojiSpan.class))
            text.removeSpan(old);
        Map<String, Integer> ids = EmoticonUtils.get().getDefaultEmojiIds();
        if (ids == null || ids.isEmpty())
            return;
        Matcher m = TOKEN.matcher(text);
        while (m.find()) {
            Integer resId = ids.get(m.group());
            if (resId == null)
                continue;
            Drawable d = context.getResources().getDrawable(resId);
            if (d == null)
                continue;
            d.setBounds(0, 0, size, size);
            text.setSpan(new EmojiSpan(d), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private static class EmojiSpan extends ImageSpan {
        EmojiSpan(Drawable d) {
            super(d, ALIGN_BOTTOM);
        }
    }
}
