/*
 * Lays out a payment dialog with an amount, a balance option, an Alipay option and a PIN entry
 * view. A touch outside cannot cancel it, but the back key can. The back arrow and both payment
 * rows all go to one click handler, which dismisses the dialog. The public setters update those
 * views and do nothing until initView has assigned them.
 */
package com.brivivan.miao.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.ui.widget.PayItemView;

import me.philio.pinentry.PinEntryView;

public class DialogSuperLikePay extends BaseDialog {

    private PayItemView pivBalance, pivAlipay;
    private PinEntryView pinView;
    private TextView tvMoney;

    public DialogSuperLikePay(Context context) {
        super(context);
    }

    @Override
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_super_like_pay_layout);

        setCanceledOnTouchOutside(false);
        setCancelable(true);
    }

    @Override
    protected void initView() {
        getView(R.id.iv_back).setOnClickListener(this);

        tvMoney = (TextView) getView(R.id.tv_money);

        pivBalance = (PayItemView) getView(R.id.piv_balance);
        pivAlipay = (PayItemView) getView(R.id.piv_alipay);

        // Both rows start with the same selected-checkbox icon.
        pivBalance.setIconResId(R.mipmap.icon_checkbox_selected);
        pivBalance.setName(R.string.dialog_super_like_pay_item_balance);
        pivBalance.setOnClickListener(this);

        pivAlipay.setIconResId(R.mipmap.icon_checkbox_selected);
        pivAlipay.setName(R.string.dialog_super_like_pay_item_alipay);
        pivAlipay.setOnClickListener(this);

        pinView = (PinEntryView) getView(R.id.pv_pinview);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // The switch has only a default branch, so every click it receives dismisses the dialog,
        // whether it comes from the back arrow or from either payment row.
        switch (id) {

            default:
                dismiss();
                break;
        }
    }

    public void setMoney(float money) {
        if (tvMoney != null) {
            // The amount is shown with two decimals in the default locale, so 12.5 shows as 12.50.
            tvMoney.setText(String.format("%.02f", money));
        }
    }

    public void setBalanceEnable(boolean enabled) {
        if (pivBalance != null) {
            pivBalance.setEnable(enabled);
            // The balance row's label changes with its enabled state, and a disabled row shows the
            // not-enough text.
            if (enabled) {
                pivBalance.setName(R.string.dialog_super_like_pay_item_balance);
            } else {
                pivBalance.setName(R.string.dialog_super_like_pay_item_balance_not_enough);
            }
        }
    }

    public void setAlipayVisibility(int visibility) {
        if (pivAlipay != null) {
            pivAlipay.setVisibility(visibility);
        }
    }

    public void setPinViewVisibility(int visibility) {
        if (pinView != null) {
            pinView.setVisibility(visibility);
        }
    }
}
