/*
 * Reads the goods from the intent, shows its name and price, and fetches the account so the
 * pay-password flag and balance are cached in SPUtils for balance payments. Every payment path
 * ends in order(), which records payType and asks the server to create a VIP or diamond order.
 * onSuccess then decides from the reply whether the purchase is already paid, goes to WeChat, or
 * needs an order check. Balance payments share the confirm-account and set-password chain through
 * onActivityResult, which resumes payByBalance.
 */
package com.brivivan.miao.ui.pay;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.base.BaseActivity;
import com.brivivan.miao.entity.BaseInfo;
import com.brivivan.miao.entity.DiamondInfo;
import com.brivivan.miao.entity.PayVipInfo;
import com.brivivan.miao.entity.TopUpInfo;
import com.brivivan.miao.entity.UserAccount;
import com.brivivan.miao.im.cores.MessageNotifyCenter;
import com.brivivan.miao.net.AppApis;
import com.brivivan.miao.net.Urls;
import com.brivivan.miao.ui.dialog.DialogPay;
import com.brivivan.miao.ui.dialog.DialogPayBalance;
import com.brivivan.miao.ui.dialog.DialogPayFail;
import com.brivivan.miao.ui.settings.ConfirmAccountActivity;
import com.brivivan.miao.ui.settings.SetPayPwdActivity;
import com.brivivan.miao.utils.SPUtils;
import com.brivivan.miao.utils.T;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.Serializable;
import java.util.Observable;
import java.util.Observer;

/**
 * Pays for a VIP tier ("vip" true, "info" a TopUpInfo) or a diamond package ("info" a
 * DiamondInfo) bought from "buy_source": by WeChat, or through DialogPay by balance (with the
 * pay password) or Alipay. The server creates the order; a purchase counts as paid when the
 * reply or the order check says so. A WeChat order goes to WeChat, whose result arrives as
 * method 512 and is then checked with the server. A paid purchase returns "changed" = true.
 */
public class PayActivity extends BaseActivity implements Observer {

    /**
     * Pay type codes sent with orders and order checks; the type DialogPay reports is compared
     * against PAY_BALANCE.
     */
    public static final int PAY_BALANCE = 1;
    public static final int PAY_ALIPAY = 2;
    public static final int PAY_WECHAT = 3;

    /** The app id WXPayEntryActivity registers. */
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final int FLAG_CONFIRM_ACCOUNT = 1;
    private static final int FLAG_SET_PAY_PWD = 2;

    private boolean isVip;
    private int buySource;
    private int goodsId;
    private float price;
    /**
     * The method of the last order, kept so the order reply knows whether to go to WeChat or to
     * check the order.
     */
    private int payType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        Intent in = getIntent();
        isVip = in.getBooleanExtra("vip", false);
        // -1 is kept when the extra is missing, and it is sent as is with VIP orders.
        buySource = in.getIntExtra("buy_source", -1);
        Serializable info = in.getSerializableExtra("info");
        String name;
        if (info instanceof TopUpInfo) {
            TopUpInfo vip = (TopUpInfo) info;
            goodsId = vip.getId();
            price = vip.getPrice();
            name = vip.getName();
        } else if (info instanceof DiamondInfo) {
            DiamondInfo diamond = (DiamondInfo) info;
            goodsId = diamond.getId();
            price = diamond.getPrice();
            name = diamond.getName();
        } else {
            // Any other or missing "info" ends the screen before views or listeners are set up.
            finish();
            return;
        }
        getView(R.id.back).setOnClickListener(this);
        ((TextView) getView(R.id.title)).setText(R.string.ui_pay_title);
        ((TextView) getView(R.id.tv_pay_name)).setText(name);
        ((TextView) getView(R.id.tv_pay_price)).setText(getString(R.string.ui_price, price));
        getView(R.id.pay_wechat).setOnClickListener(this);
        getView(R.id.pay_other).setOnClickListener(this);
        // Registered here and unregistered in onDestroy, so update() can receive the WeChat result
        // while the screen exists.
        MessageNotifyCenter.getInstance().register(this);
        // The account reply refreshes the cached pay-password flag and balance that payByBalance
        // reads.
        AppApis.getAccount(this);
    }

    @Override
    protected void onDestroy() {
        MessageNotifyCenter.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.pay_wechat:
                order(PAY_WECHAT);
                break;
            case R.id.pay_other:
                DialogPay dialog = new DialogPay(this);
                dialog.setOnPayItemClickListener(new DialogPay.OnPayItemClickListener() {
                    @Override
                    public void onPayItemClick(int type) {
                        // Balance payment needs the password step first; other methods create the
                        // order right away.
                        if (type == PAY_BALANCE)
                            payByBalance();
                        else
                            order(type);
                    }
                });
                dialog.show();
                break;
        }
    }

    /** Balance payment: the pay password is set first if there is none, then asked for. */
    private void payByBalance() {
        if (SPUtils.getInt("has_pay_password", 0) != 1) {
            startActivityForResult(new Intent(this, ConfirmAccountActivity.class), FLAG_CONFIRM_ACCOUNT);
            return;
        }
        // The balance comes from the cache, or 0 if no account reply has been stored yet. With
        // balance 5 and price 6, the payment is refused.
        float balance = SPUtils.getFloat("balance", 0);
        if (balance < price) {
            T.show(getString(R.string.ui_pay_balance_short));
            return;
        }
        DialogPayBalance dialog = new DialogPayBalance(this);
        dialog.setOnPwdListener(new DialogPayBalance.OnPwdListener() {
            @Override
            public void onInputFinished(String password) {
                // Only a matching password creates the balance order; a mismatch offers a retry or
                // resetting the password.
                if (password.equals(SPUtils.Impl.getPayPwd()))
                    order(PAY_BALANCE);
                else
                    showPwdFail();
            }
        });
        dialog.showWithInput();
        dialog.setBalance(balance);
    }

    private void showPwdFail() {
        DialogPayFail fail = new DialogPayFail(this);
        fail.setmOnClickListener(new DialogPayFail.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, boolean isTry) {
                if (isTry)
                    payByBalance();
                else
                    startActivityForResult(new Intent(PayActivity.this, ConfirmAccountActivity.class), FLAG_CONFIRM_ACCOUNT);
            }
        });
        fail.show();
    }

    private void order(int type) {
        // Stored before the request because the reply handler branches on it.
        payType = type;
        showLoadingDialog();
        // VIP orders also carry the purchase source; diamond orders do not.
        if (isVip)
            AppApis.payVip(goodsId, buySource, type, this);
        else
            AppApis.payCharge(goodsId, type, this);
    }

    /**
     * Hands the created order to WeChat; its answer comes back through WXPayEntryActivity as
     * method 512. The order reply carries no prepay fields, so only the app id and the goods are
     * named.
     */
    private void payByWeChat() {
        IWXAPI api = WXAPIFactory.createWXAPI(this, WX_APP_ID, false);
        api.registerApp(WX_APP_ID);
        PayReq req = new PayReq();
        req.appId = WX_APP_ID;
        // The goods id is used as the request's transaction tag.
        req.transaction = String.valueOf(goodsId);
        // If sendReq returns false, only a message is shown, and the order stays unpaid on this
        // screen.
        if (!api.sendReq(req))
            T.show(getString(R.string.ui_pay_wechat_unavailable));
    }

    private void paid() {
        T.show(getString(R.string.buy_success));
        // The caller gets its own intent back with "changed" set as the result data.
        setResult(RESULT_OK, getIntent().putExtra("changed", true));
        finish();
    }

    @Override
    public void onSuccess(String url, Object obj) {
        super.onSuccess(url, obj);
        // Every reply, including the account reply, closes the loading dialog first; branches that
        // start another request reopen it.
        dismissLoadingDialog();
        if (Urls.PAY_VIP.equals(url) || Urls.PAY_CHARGE.equals(url)) {
            PayVipInfo info = (PayVipInfo) obj;
            if (info == null)
                return;
            if (info.getStatus() != 1) {
                T.show(info.getError());
            } else if (info.getState() == 1 || info.getState() == 2) {
                paid();
            } else if (payType == PAY_WECHAT) {
                payByWeChat();
            } else {
                showLoadingDialog();
                // Any non-WeChat order not yet marked paid is confirmed with the server, using the
                // same goods id and pay type.
                AppApis.getCheckOrder(goodsId, payType, this);
            }
        } else if (Urls.PAY_CHECK_ORDER.equals(url)) {
            BaseInfo order = (BaseInfo) obj;
            // Only status 1 from the order check counts as paid; otherwise the server's error is
            // shown.
            if (order != null && order.getStatus() == 1)
                paid();
            else if (order != null)
                T.show(order.getError());
        } else if (Urls.PAY_GET_ACCOUNT.equals(url)) {
            UserAccount account = (UserAccount) obj;
            if (account != null && account.getStatus() == 1) {
                SPUtils.putInt("has_pay_password", account.getHas_pay_password());
                SPUtils.putFloat("balance", account.getBalance());
            }
        }
    }

    @Override
    public void onFailure(int code, String url, String error) {
        super.onFailure(code, url, error);
        // A failed request of any kind only closes the dialog, and the purchase is left for the
        // user to retry.
        dismissLoadingDialog();
    }

    /** Method 512 is the WeChat pay result; a paid one is confirmed with the server. */
    @Override
    public void update(Observable observable, Object data) {
        // Other notifications from the shared center are ignored.
        if (!(data instanceof Bundle) || ((Bundle) data).getInt("method") != 512)
            return;
        if (((Bundle) data).getBoolean("pay_ok", false)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The notification may come on any thread, so the dialog and the request are
                    // posted to the UI thread; a result without pay_ok is dropped.
                    showLoadingDialog();
                    AppApis.getCheckOrder(goodsId, PAY_WECHAT, PayActivity.this);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled step or a missing result intent stops the chain.
        if (resultCode != RESULT_OK || data == null)
            return;
        if (requestCode == FLAG_CONFIRM_ACCOUNT) {
            Intent set = new Intent(this, SetPayPwdActivity.class);
            set.putExtra("login_pwd", data.getStringExtra("login_pwd"));
            // The confirmed login password is handed to the set-password screen.
            startActivityForResult(set, FLAG_SET_PAY_PWD);
        } else if (requestCode == FLAG_SET_PAY_PWD) {
            payByBalance();
        }
    }
}
