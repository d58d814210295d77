/*
 * Builds a message text above a horizontal row that holds a negative and a positive button. Both
 * buttons start hidden, so a dialog with no button set shows only the message. Each setter fills
 * in its button's text and listener and makes it visible. The buttons have no listener of their
 * own, so they close nothing unless the given listener does.
 */
package com.brivivan.miao.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A message with a positive and a negative button (each hidden until set).
 */
public class ConfirmDialog extends SimpleDialog {
    private final TextView message;
    private final Button positive;
    private final Button negative;

    public ConfirmDialog(Context context) {
        super(context);
        message = addText("", 16);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        negative = new Button(context);
        positive = new Button(context);
        // Width 0 with weight 1 on both buttons splits the row evenly; when only one is visible,
        // GONE takes the other out of layout and the visible one fills the row.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        row.addView(negative, lp);
        row.addView(positive, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        negative.setVisibility(View.GONE);
        positive.setVisibility(View.GONE);
        body.addView(row);
    }

    public void setMessage(String text) {
        message.setText(text);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        positive.setText(text);
        positive.setOnClickListener(listener);
        positive.setVisibility(View.VISIBLE);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        negative.setText(text);
        negative.setOnClickListener(listener);
        negative.setVisibility(View.VISIBLE);
    }
}
