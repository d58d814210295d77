/*
 * Builds styled text from a list of message format items, in list order. Each item's type string
 * is resolved to a constant: icon items become an inline emoji image and text items become red
 * text. Link and intent items add nothing.
 */
package com.brivivan.miao.ui.interfaces;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import com.brivivan.miao.R;
import com.brivivan.miao.base.AppApplication;
import com.brivivan.miao.entity.MessageFormatItem;

import java.util.ArrayList;

public enum EMessage {

    EICON, ETEXT, ELINK, EINTENT;

    private EMessage eType;

    /**
     * Stores the result in the constant's eType field before returning it, so the value is shared
     * by every caller of that constant.
     */
    public EMessage getValue(String type) {
        switch (type) {
            case "icon":
                eType = EICON;
                break;
            case "text":
                eType = ETEXT;
                break;
            case "link":
                eType = ELINK;
                break;
            case "intent":
                eType = EINTENT;
                break;
        }
        return eType;

    }

    public Spannable getSpan(ArrayList<MessageFormatItem> formatItems) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        for (MessageFormatItem item : formatItems) {
            switch (getValue(item.getType())) {
                case EICON:
                    // Each icon item gets its own drawable, with bounds set to its intrinsic size,
                    // because the image span measures and draws the image from these bounds.
                    Drawable d = AppApplication.getInstance().getDrawable(R.drawable.icon_emoji_press);
                    d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                    ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
                    ssb.append("", span, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    break;
                case ETEXT:
                    String content = item.getContent();
                    ssb.append(content, new ForegroundColorSpan(Color.RED), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
            }
        }
        return ssb;
    }
}
