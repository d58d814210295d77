/*
 * Asks the user to confirm an action, showing a user's avatar and a formatted tip. The left button
 * reports 0 (cancel) and the right button reports 1 (like) to DialogReturnListener, and then the
 * dialog dismisses. setContent fills in the name and thumbnail. hideReturnBtn switches to the "who
 * likes me" title and text, a bundled image, and hides the star image. Both methods need the views
 * bound by initView first.
 */
package com.brivivan.miao.ui.dialog;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brivivan.miao.R;

public class DialogReturn extends BaseDialog {
    private Context mContext;

    public DialogReturn(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void create(Bundle b) {
        setContentView(R.layout.dialog_return);

        setCanceledOnTouchOutside(true);
        // The width scale and dim amount, inherited from BaseDialog, are set to 0.95 and 0.6.
        mWidthScale = 0.95f;
        mDimAmount = 0.6f;
    }

    private DialogReturnListener listener;

    public interface DialogReturnListener {
        /**
         * @param stage 0:cancel; 1:like
         */
        void onDialogReturnClick(int stage);
    }

    public void setDialogClickListener(DialogReturnListener listener) {
        this.listener = listener;
    }

    private TextView tvTipsTitle;
    private TextView tvTips1;
    private Button btnLeft;
    private View btnRight;
    private SimpleDraweeView head;

    @Override
    protected void initView() {
        init();
    }

    private void init() {
        head = (SimpleDraweeView) getView(R.id.dialog_circle_head);
        tvTips1 = (TextView) getView(R.id.countdown_tips_1);
        tvTipsTitle = (TextView) getView(R.id.countdown_times_over_tv);
        btnLeft = (Button) getView(R.id.countdown_left_btn);
        btnRight = getView(R.id.countdown_right_btn);

        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the two countdown buttons are registered for clicks. Each one notifies the
        // listener, if set, and then dismisses.
        switch (v.getId()) {
            case R.id.countdown_left_btn:
                if (listener != null) {
                    listener.onDialogReturnClick(0);
                }
                dismiss();
                break;
            case R.id.countdown_right_btn:
                if (listener != null) {
                    listener.onDialogReturnClick(1);
                }
                dismiss();
                break;
        }
    }

    public void setContent(String name, String thumb) {
        // The name fills the format placeholder in dialog_return, and Html.fromHtml renders the
        // result so markup in the resource becomes styled text.
        String tip = String.format(mContext.getResources().getString(R.string.dialog_return), name);
        tvTips1.setText(Html.fromHtml(tip));
        // thumb must not be null, because Uri.parse throws on a null string.
        head.setImageURI(Uri.parse(thumb));
    }

    public void hideReturnBtn() {
        tvTipsTitle.setText(R.string.dialog_who_like_me_title);
        tvTips1.setText(R.string.dialog_who_like_me);
        head.setImageURI(Uri.parse("res:///2130903148"));
        // INVISIBLE hides the star but keeps its space in the layout.
        getView(R.id.countdown_star_img).setVisibility(View.INVISIBLE);
    }
}
