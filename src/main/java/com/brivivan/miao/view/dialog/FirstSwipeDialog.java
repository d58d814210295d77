/*
 * Shows one tip text and a button that closes the dialog. The caller picks the like or dislike
 * wording, each naming the other user, and may replace the button's closing listener.
 */
package com.brivivan.miao.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Explains the first right or left swipe on a card of name.
 */
public class FirstSwipeDialog extends SimpleDialog {
    private final String name;
    private final TextView tip;
    private final Button confirm;

    public FirstSwipeDialog(Context context, String name) {
        super(context);
        // A null name falls back to "TA" in both tips.
        this.name = name == null ? "TA" : name;
        tip = addText("", 16);
        confirm = addButton("我知道了", dismissing());
    }

    public void showLikeTip() {
        tip.setText("向右滑动表示你喜欢" + name + "，互相喜欢就能配对聊天");
    }

    public void showDislikeTip() {
        tip.setText("向左滑动表示你对" + name + "不感兴趣");
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        confirm.setOnClickListener(listener);
    }
}
