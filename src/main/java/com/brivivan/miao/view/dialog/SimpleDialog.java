/*
 * Builds a title-less dialog whose content is a white vertical LinearLayout with 16 dp padding, on
 * a transparent window. Subclasses append views with addText and addButton, so the order of those
 * calls is the order on screen. They use dismissing() as the default button listener.
 */
package com.brivivan.miao.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Base of the older screens' dialogs: a white column of texts and buttons built in code.
 */
class SimpleDialog extends Dialog {
    protected final LinearLayout body;

    SimpleDialog(Context context) {
        super(context);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setBackgroundColor(Color.WHITE);
        int pad = dp(16);
        body.setPadding(pad, pad, pad, pad);
        setContentView(body);
        if (getWindow() != null) {
            // The transparent window background leaves only the white body visible.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    protected int dp(int v) {
        // Rounds to the nearest pixel: at density 1.5, dp(5) gives 7.5 + 0.5 = 8.
        return (int) (v * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    protected TextView addText(CharSequence text, float sizeSp) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextSize(sizeSp);
        // Dark grey, centred text with 6 dp of padding above and below.
        tv.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, dp(6), 0, dp(6));
        body.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return tv;
    }

    protected Button addButton(CharSequence text, View.OnClickListener listener) {
        Button b = new Button(getContext());
        b.setText(text);
        b.setOnClickListener(listener);
        // Buttons fill the width, so each one stacks full-width under the previous view.
        body.addView(b, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return b;
    }

    /** A listener that closes this dialog. */
    protected View.OnClickListener dismissing() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
    }
}
