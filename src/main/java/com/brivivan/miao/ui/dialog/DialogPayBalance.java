/*
 * Pays from the account balance and asks for the PIN at once. It shows the price and a balance
 * row. When the PinEntryView holds six characters, it hides the keyboard, passes the PIN to
 * OnPwdListener and dismisses. showWithInput should be used in place of show so the keyboard
 * opens. setType and setBalance update views only after initView has bound them, and setBalance
 * prices the current mType.
 */
package com.brivivan.miao.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.ui.widget.DialogPayItem;

import me.philio.pinentry.PinEntryView;

/**
 * 余额支付界面，进入立刻开始输入密码
 */
public class DialogPayBalance extends BaseDialog {
    private DialogPayItem vBalance;
    private TextView tvMoney;
    private PinEntryView pinView;
    private int mType = 101;
    private boolean mIsSuperLike = false;
    private OnPayItemClickListener mOnPayItemClickListener;
    private OnPwdListener mOnPwdListener;


    public DialogPayBalance(Context context) {
        super(context);
    }

    @Override
    protected void create(Bundle b) {
        setContentView(R.layout.dialog_pay_balance);
        setCanceledOnTouchOutside(false);
        setCancelable(true);
    }

    @Override
    protected void initView() {
        getView(R.id.iv_back).setOnClickListener(this);
        tvMoney = (TextView) getView(R.id.tv_money);

        vBalance = (DialogPayItem) getView(R.id.pay_balance);
        vBalance.setOnClickListener(this);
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
                // Fires only when the entry reaches exactly six characters. Shorter input does
                // nothing.
                if (s.length() == 6) {  //finished input
                    hideInput();
                    if (mOnPwdListener != null) {
                        mOnPwdListener.onInputFinished(s.toString());
                    }
                    // The dialog closes after the PIN has been handed to the listener.
                    dismiss();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Any click, on the back icon or the balance row, hides the keyboard and closes the
        // dialog. Only the balance row notifies the listener, with code 1.
        hideInput();
        switch (v.getId()) {
            case R.id.pay_balance:
                if (mOnPayItemClickListener != null) {
                    mOnPayItemClickListener.onPayItemClick(1);
                }
                break;
        }
        dismiss();
    }

    public void setType(int type, boolean isSuperLike) {
        mType = type;
        mIsSuperLike = isSuperLike;
        if (tvMoney != null) {
            tvMoney.setText(String.valueOf(getMoney(type, isSuperLike)));
        }

    }

    /**
     * Does nothing before initView binds vBalance. The row is disabled when the balance is below
     * the price. For example, type 102 without super-like costs 3, so a balance of 2.5 disables
     * it.
     */
    public void setBalance(float balance) {
        if (vBalance != null) {
            vBalance.setDes(getBalance(balance));
            // The price comes from mType and mIsSuperLike, so setType should be called first.
            // Otherwise the defaults, 101 and false, give a price of 1.
            if (balance < getMoney(mType, mIsSuperLike)) {
                vBalance.setEnabled(false);
            }
        }
    }

    /**
     * Uses the same price table as the method-choice dialog: 102/202 cost 3, 103/203 cost 6, and
     * everything else costs 1.
     */
    private float getMoney(int type, boolean iSuperLike) {
        float money;
        if (iSuperLike) {
            if (type == 202) {
                money = 3;
            } else if (type == 203) {
                money = 6;
            } else {
                money = 1;
            }
        } else {
            if (type == 102) {
                money = 3;
            } else if (type == 103) {
                money = 6;
            } else {
                money = 1;
            }
        }

        return money;
    }


    private String getBalance(float balance) {
        return getContext().getString(R.string.dialog_pay_type_balance, balance);
    }

    public void showWithInput() {
        super.show();
        // toggle is what opens the PIN keyboard, so it runs right after the dialog is shown.
        pinView.toggle();
    }

    public void hideInput() {
        pinView.hideInput();
    }

    public void setOnPayItemClickListener(OnPayItemClickListener listener) {
        mOnPayItemClickListener = listener;
    }

    public void setOnPwdListener(OnPwdListener listener) {
        mOnPwdListener = listener;
    }

    public interface OnPayItemClickListener {
        /**
         * payType 1 means balance payment.
         */
        void onPayItemClick(int payType);
    }

    public interface OnPwdListener {

        void onInputFinished(String password);
    }
}
