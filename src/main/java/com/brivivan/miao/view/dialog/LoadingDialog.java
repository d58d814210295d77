/*
 * Stacks a progress spinner in the base dialog's column, with a text line beneath it only for a
 * non-empty message.
 */
package com.brivivan.miao.view.dialog;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * A spinner with a message while a request runs.
 */
public class LoadingDialog extends SimpleDialog {

    public LoadingDialog(Context context, String message) {
        super(context);
        body.setOrientation(LinearLayout.VERTICAL);
        body.addView(new ProgressBar(context));
        // Null and empty messages both leave the spinner alone.
        if (message != null && message.length() > 0) {
            addText(message, 14);
        }
    }
}
