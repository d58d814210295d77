/*
 * Asks for the withdrawal password. It shows an amount set by the caller and a PIN entry. At six
 * characters it hides the keyboard, passes the PIN to OnPwdListener and dismisses. The back icon,
 * the only view with a click handler, hides the keyboard and closes without notifying the
 * listener.
 */
package com.brivivan.miao.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.brivivan.miao.R;

import me.philio.pinentry.PinEntryView;

/**
 * 提现输入密码，进入立刻开始输入密码
 */
public class DialogPayCashPwd extends BaseDialog {
    private TextView tvMoney;
    private PinEntryView pinView;
    private OnPwdListener mOnPwdListener;


    public DialogPayCashPwd(Context context) {
        super(context);
    }

    @Override
    protected void create(Bundle b) {
        setContentView(R.layout.dialog_pay_cash_pwd);
        setCanceledOnTouchOutside(false);
        setCancelable(true);
    }

    @Override
    protected void initView() {
        getView(R.id.iv_back).setOnClickListener(this);
        tvMoney = (TextView) getView(R.id.tv_money);
        pinView = (PinEntryView) getView(R.id.pv_pinview);

        pinView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires only at exactly six characters. The PIN is handed off before the dialog
                // closes.
                if (s.length() == 6) {  //finished input
                    hideInput();
                    if (mOnPwdListener != null) {
                        mOnPwdListener.onInputFinished(s.toString());
                    }
                    dismiss();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // No id check is needed here, since only the back icon is registered for clicks.
        hideInput();
        dismiss();
    }


    public void showWithInput() {
        super.show();
        // Opens the PIN keyboard as soon as the dialog appears.
        pinView.toggle();
    }


    public void hideInput() {
        pinView.hideInput();
    }

    /**
     * tvMoney is bound in initView, so call this only after the dialog's views are created.
     */
    public void setMoney(CharSequence money) {
        tvMoney.setText(money);
    }

    public void setOnPwdListener(OnPwdListener listener) {
        mOnPwdListener = listener;
    }

    public interface OnPwdListener {

        void onInputFinished(String password);
    }
}
