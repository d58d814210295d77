/*
 * Lets the user choose a payment method, balance or Alipay. initView shows the balance cached in
 * SPUtils and requests fresh account data. onSuccess writes the returned balance and pay-password
 * flag back to SPUtils, so the new balance shows the next time the dialog is built, not in the
 * open one. Each choice dismisses the dialog and reports a pay-type code to
 * OnPayItemClickListener. setType puts the price computed by getMoney into the amount label.
 */
package com.brivivan.miao.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.entity.UserAccount;
import com.brivivan.miao.net.AppApis;
import com.brivivan.miao.net.Urls;
import com.brivivan.miao.net.okhttp.ResponseListener;
import com.brivivan.miao.ui.widget.DialogPayItem;
import com.brivivan.miao.utils.SPUtils;

/**
 * 支付选择界面，目前包含支付宝
 */
public class DialogPay extends BaseDialog implements ResponseListener {
    private DialogPayItem vAlipay;
    private TextView tvMoney;
    /**
     * Product type code. getMoney prices codes 102 and 103, or 202 and 203 for a super-like; every
     * other code costs 1.
     */
    private int mType = 101;
    private boolean mIsSuperLike = false;
    private OnPayItemClickListener mOnPayItemClickListener;

    public DialogPay(Context context) {
        super(context);
    }

    @Override
    protected void create(Bundle b) {
        setContentView(R.layout.dialog_pay);
        setCanceledOnTouchOutside(false);
        setCancelable(true);
    }

    @Override
    protected void initView() {
        getView(R.id.iv_back).setOnClickListener(this);
        tvMoney = (TextView) getView(R.id.tv_money);

        vAlipay = (DialogPayItem) getView(R.id.pay_alipay);
        vAlipay.setOnClickListener(this);
        vAlipay.setIconResId(R.mipmap.icon_alipay);
        vAlipay.setDes(R.string.dialog_pay_type_alipay);
        DialogPayItem vBalance = (DialogPayItem) getView(R.id.pay_balance);
        vBalance.setOnClickListener(this);
        // Shows the locally cached balance, which is 0 if it has never been fetched.
        vBalance.setDes(getBalance(SPUtils.getFloat("balance", 0)));

        // The response comes back through this dialog's onSuccess or onFailure.
        AppApis.getAccount(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                dismiss();
                break;
            case R.id.pay_balance:
                dismiss();
                if (mOnPayItemClickListener != null) {
                    mOnPayItemClickListener.onPayItemClick(1);
                }
                break;
            case R.id.pay_alipay:
                dismiss();
                if (mOnPayItemClickListener != null) {
                    mOnPayItemClickListener.onPayItemClick(2);
                }
                break;
        }
    }

    @Override
    public void onSuccess(String url, Object obj) {
        // Responses that arrive after the dialog stops showing are dropped, and the cache is not
        // updated then.
        if (this == null || !isShowing()) {
            return;
        }

        if (Urls.PAY_GET_ACCOUNT.equals(url)) {
            UserAccount ua = (UserAccount) obj;
            if (ua != null) {
                // Only a status of 1 updates the cached pay-password flag and balance.
                if (ua.getStatus() == 1) {
                    SPUtils.putInt("has_pay_password", ua.getHas_pay_password());
                    SPUtils.putFloat("balance", ua.getBalance());
                }
            }
        }
    }

    @Override
    public void onFailure(int reqCode, String url, String errorMsg) {
        //donothing
    }

    /**
     * If called before initView binds tvMoney, only the fields are stored and the label is not
     * updated.
     */
    public void setType(int type, boolean isSuperLike) {
        mType = type;
        mIsSuperLike = isSuperLike;
        if (tvMoney != null) {
            tvMoney.setText(String.valueOf(getMoney(type, isSuperLike)));
        }

    }

    /**
     * Super-like: 202 costs 3, 203 costs 6, anything else 1. Normal: 102 costs 3, 103 costs 6,
     * anything else 1. For example, setType(103, false) shows "6.0", because String.valueOf prints
     * the float with a decimal.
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
        // The balance is formatted into the dialog_pay_type_balance string resource.
        return getContext().getString(R.string.dialog_pay_type_balance, balance);
    }


    public void setOnPayItemClickListener(OnPayItemClickListener listener) {
        mOnPayItemClickListener = listener;
    }

    public interface OnPayItemClickListener {
        /**
         * payType is 1 for balance and 2 for Alipay.
         */
        void onPayItemClick(int payType);
    }

}
