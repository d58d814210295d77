/*
 * Shows a confirm dialog with an HTML-formatted tip and two buttons, and a touch outside cannot
 * cancel it. Both buttons share one view listener, which calls the matching optional callback with
 * 1 for OK or 0 for cancel and then dismisses the dialog.
 */
package com.brivivan.miao.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.brivivan.miao.R;

public class DialogSuperLike extends BaseDialog {

	private OnClickListener mListenerOK;
    private OnClickListener mListenerCancel;
    private TextView mBtnOk, mBtnCancel;
	
	public DialogSuperLike(Context context) {
		super(context);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	protected void create(Bundle savedInstanceState) {
		setContentView(R.layout.dialog_confirm);

        setCanceledOnTouchOutside(false);

        mWidthScale = 0.95f;

	}

	@Override
	protected void initView() {
		mBtnCancel = (TextView) getView(R.id.btn_dialog_cancel);
        mBtnOk = (TextView) getView(R.id.btn_dialog_sure);
		TextView tips = (TextView) getView(R.id.tv_dialog_tips_left);
		String tipStr = context.getString(R.string.dialog_super_like_tips);
		tips.setText(Html.fromHtml(tipStr));

        // Both buttons get the shared listener here with no callback, so a press only dismisses
        // until setOKButton or setCancelButton is called again afterwards.
        setOKButton(null);
        setCancelButton(null);
	}

	public interface OnClickListener {
        void onClick(DialogInterface dialog, int which);
    }

    /**
     * Call this only after initView has run, because it dereferences mBtnOk.
     */
    public void setOKButton(OnClickListener listener) {
        mListenerOK = listener;
        mBtnOk.setOnClickListener(mOnClickListener);
    }

    public void setCancelButton(OnClickListener listener) {
        mListenerCancel = listener;
        mBtnCancel.setOnClickListener(mOnClickListener);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.btn_dialog_sure) {
				if (mListenerOK != null) {
                    mListenerOK.onClick(DialogSuperLike.this, 1);
                }
			} else if (id == R.id.btn_dialog_cancel) {
				if (mListenerCancel != null) {
                    mListenerCancel.onClick(DialogSuperLike.this, 0);
                }
			}
			// This runs after either callback, so a callback cannot keep the dialog open.
			dismiss();
		}
	};

}
