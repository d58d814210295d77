package com.brivivan.miao.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;

/**
 * Base of the dialogs offering numbered options (reasons) and cancel; each option button runs
 * the listener set for it, or closes the dialog.
 */
class OptionsDialog extends SimpleDialog {
    private final Button[] options;
    private final Button cancel;

    OptionsDialog(Context context, String title, String[] labels) {
        super(context);
        if (title != null) {
            addText(title, 16);
        }
        options = new Button[labels.length];
        for (int i = 0; i < labels.length; i++) {
            options[i] = addButton(labels[i], dismissing());
        }
        cancel = addButton("取消", dismissing());
    }

    protected void setOption(int index, View.OnClickListener listener) {
        options[index].setOnClickListener(listener);
    }

    public void setCancelListener(View.OnClickListener listener) {
        cancel.setOnClickListener(listener);
    }
}
