package com.brivivan.miao.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * A notice with one button; the button closes the dialog unless a listener is set.
 */
public class NoticeDialog extends SimpleDialog {
    private final TextView message;
    private final Button button;

    public NoticeDialog(Context context) {
        super(context);
        message = addText("", 16);
        button = addButton("确定", dismissing());
    }

    /** Clears the texts before new ones are set; the button's listener stays. */
    public void init() {
        message.setText("");
        button.setText("确定");
    }

    public void setMessage(String text) {
        message.setText(text);
    }

    public void setButtonText(String text) {
        button.setText(text);
    }

    public void setListener(View.OnClickListener listener) {
        button.setOnClickListener(listener);
    }
}
