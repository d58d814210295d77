/*
 * Shows a modal alert with an optional title, a plain or HTML body and up to two buttons, both
 * hidden until configured. onCreate inflates the layout and binds the views in initUI, so the
 * setters must be called only after the dialog has been created; before that their view fields are
 * null. Each button routes its click through one shared listener. That listener calls the matching
 * callback with 0 for OK or 1 for Cancel, then dismisses the dialog if it is still showing.
 */
package com.brivivan.miao.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivivan.miao.R;

public class DialogAlert extends Dialog {
    private TextView mTxtTitle;
    private TextView mTxtContent;
    private TextView mBtnOk;
    private TextView mBtnCancel;
    private OnClickListener mListenerOK;
    private OnClickListener mListenerCancel;
    private LinearLayout titleLayout;
    /**
     * Kept for resource lookups: the int setters resolve string ids through it and initUI reads
     * the display metrics from it.
     */
    private Context context;

    public DialogAlert(Context context) {
        super(context, R.style.customDialog);
        this.context = context;
    }

    public DialogAlert(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_alter);
        // Only the buttons or the back key close the dialog; touches outside it are ignored.
        setCanceledOnTouchOutside(false);
        initUI();
    }

    protected void initUI() {
        mTxtTitle = (TextView) findViewById(R.id.dlg_alert_txt_title);
        titleLayout = (LinearLayout) findViewById(R.id.title_layout);
        mTxtContent = (TextView) findViewById(R.id.dlg_alert_txt_content);
        mBtnOk = (TextView) findViewById(R.id.dilaog_button_ok);
        // Both buttons start hidden; setOKButton and setCancelButton reveal them.
        mBtnOk.setVisibility(View.GONE);
        mBtnCancel = (TextView) findViewById(R.id.dilaog_button_cancle);
        mBtnCancel.setVisibility(View.GONE);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        // On a 1080-pixel-wide screen this gives a width of 918 pixels.
        lp.width = (int) (d.widthPixels * 0.85); // 宽度设置为屏幕的0.85
        dialogWindow.setDimAmount(0.7f);
        dialogWindow.setAttributes(lp);
        // Wired here so that Cancel dismisses even when no cancel callback was set, though the
        // button stays hidden until setCancelButton shows it.
        mBtnCancel.setOnClickListener(mOnClickListener);
    }

    public void setTitle(String title) {
        // Shows the title row as well as setting its text, so untitled alerts keep whatever
        // visibility the layout gives that row.
        titleLayout.setVisibility(View.VISIBLE);
        mTxtTitle.setText(title);
    }

    public void setContent(String content) {
        mTxtContent.setText(content);
    }

    public void setColorContent(String content) {
        // Parses the string as HTML so that markup in it styles the body text.
        mTxtContent.setText(Html.fromHtml(content));
    }

    @Override
    public void setTitle(int title) {
        setTitle(this.context.getString(title));
    }

    public void setContent(int content) {
        setContent(this.context.getString(content));
    }

    /**
     * OK按钮
     *
     * @param text 按钮的文本信息
     */
    public void setOKButton(String text, OnClickListener listener) {
        mBtnOk.setVisibility(View.VISIBLE);
        mBtnOk.setText(text);
        this.mListenerOK = listener;
        mBtnOk.setOnClickListener(mOnClickListener);
    }

    public void setOKButton(String text, OnClickListener listener,
                            boolean isSingleBut) {
        // Applies the btn_dialog background only when isSingleBut is true; otherwise the layout's
        // own background is kept, and the shared setup below runs in both cases.
        if (isSingleBut) {
            mBtnOk.setBackgroundResource(R.drawable.btn_dialog);
        }
        setOKButton(text, listener);
    }

    /**
     * Cancel按钮
     *
     * @param text 按钮的文本信息
     */
    public void setCancelButton(String text, OnClickListener listener) {
        mBtnCancel.setVisibility(View.VISIBLE);
        mBtnCancel.setText(text);
        this.mListenerCancel = listener;
        mBtnCancel.setOnClickListener(mOnClickListener);
    }

    /**
     * 消失Cancel按钮
     */
    public void dismissCancelButton() {
        mBtnCancel.setVisibility(View.GONE);
    }

    /**
     * Shared by both buttons: the view id picks the callback, which runs while the dialog is still
     * showing, and a button with no callback still closes the dialog.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.dilaog_button_ok) {
                if (mListenerOK != null) {
                    mListenerOK.onClick(DialogAlert.this, 0);
                }
            } else if (id == R.id.dilaog_button_cancle) {
                if (mListenerCancel != null) {
                    mListenerCancel.onClick(DialogAlert.this, 1);
                }
            }
            if (isShowing()) {
                dismiss();
            }
        }
    };

    public interface OnClickListener {
        void onClick(DialogInterface dialog, int which);
    }
}
