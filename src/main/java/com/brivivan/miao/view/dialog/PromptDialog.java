/*
 * Builds a hidden title, a message and a button that closes the dialog. The title and message
 * setters show their views. applyLayout then hides whichever of the two still has empty text; for
 * example, a dialog given only a message shows just the message and the button.
 */
package com.brivivan.miao.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * A title, an optional message and one button.
 */
public class PromptDialog extends SimpleDialog {
    private final TextView title;
    private final TextView message;
    private final Button button;

    public PromptDialog(Context context) {
        super(context);
        title = addText("", 18);
        title.setVisibility(View.GONE);
        message = addText("", 15);
        button = addButton("确定", dismissing());
    }

    public void setTitleText(String text) {
        title.setText(text);
        title.setVisibility(View.VISIBLE);
    }

    public void enableMessage() {
        message.setVisibility(View.VISIBLE);
    }

    public void setMessage(String text) {
        message.setText(text);
        message.setVisibility(View.VISIBLE);
    }

    /**
     * setMessageText and setPositiveButton are aliases of setMessage and setButton, with the
     * button's arguments in the other order.
     */
    public void setMessageText(String text) {
        setMessage(text);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        setButton(listener, text);
    }

    public void setButton(View.OnClickListener listener, String text) {
        button.setText(text);
        // The given listener replaces the default closing one, so the dialog stays open unless
        // that listener calls dismiss.
        button.setOnClickListener(listener);
    }

    /** Hides the parts left empty. */
    public void applyLayout() {
        title.setVisibility(title.getText().length() > 0 ? View.VISIBLE : View.GONE);
        message.setVisibility(message.getText().length() > 0 ? View.VISIBLE : View.GONE);
    }
}
