/*
 * Reads a diamond total, a share count and an optional message, checks them against each other and
 * against the locally stored balance, then posts the bag through AppApis.sendLuckyBag. If the
 * stored balance is below the total, it opens TopUpDiamondActivity instead and refreshes the shown
 * balance when that screen returns. On a successful reply it lowers the stored balance by the
 * total, saves the bag key under "lucky_id", and passes it to MessageNotifyCenter. It also returns
 * the key to the caller.
 */
package com.brivivan.miao.ui.detail;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.base.BaseActivity;
import com.brivivan.miao.entity.LuckyBag;
import com.brivivan.miao.im.cores.MessageNotifyCenter;
import com.brivivan.miao.net.AppApis;
import com.brivivan.miao.net.Urls;
import com.brivivan.miao.ui.vip.TopUpDiamondActivity;
import com.brivivan.miao.utils.SPUtils;
import com.brivivan.miao.utils.T;

/**
 * Puts a lucky bag on the user's profile: diamonds split into a number of shares, with a
 * message. The diamonds come from the balance; too few leads to the top-up screen. The new
 * bag's key goes back as "luckyID" and out through method 507.
 */
public class SendLuckyBagActivity extends BaseActivity {

    /**
     * The request code that lets onActivityResult recognise the return from the top-up screen.
     */
    private static final int FLAG_TO_TOP_UP = 1;

    private EditText etDiamond;
    private EditText etAmount;
    private EditText etRemark;
    private TextView tvBalance;
    /**
     * Kept in a field because onSuccess subtracts it from the stored balance once the reply
     * arrives.
     */
    private int diamond;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_lucky_bag);
        getView(R.id.back).setOnClickListener(this);
        ((TextView) getView(R.id.title)).setText(R.string.ui_lucky_bag_send_title);
        etDiamond = getView(R.id.et_lucky_diamond);
        etAmount = getView(R.id.et_lucky_amount);
        etRemark = getView(R.id.et_lucky_remark);
        tvBalance = getView(R.id.tv_lucky_balance);
        getView(R.id.btn_lucky_send).setOnClickListener(this);
        // The balance comes from SPUtils, not from the server.
        showBalance();
    }

    private void showBalance() {
        tvBalance.setText(getString(R.string.ui_lucky_bag_balance, SPUtils.Impl.getDiamond()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_lucky_send:
                send();
                break;
        }
    }

    private void send() {
        int amount;
        try {
            // Empty or non-numeric input, or a number beyond the int range, throws here and shows
            // the input hint.
            diamond = Integer.parseInt(etDiamond.getText().toString().trim());
            amount = Integer.parseInt(etAmount.getText().toString().trim());
        } catch (NumberFormatException e) {
            T.show(getString(R.string.ui_lucky_bag_input_hint));
            return;
        }
        // A zero or negative value in either field is refused with the same hint.
        if (diamond <= 0 || amount <= 0) {
            T.show(getString(R.string.ui_lucky_bag_input_hint));
            return;
        }
        // Each share needs at least one diamond, so 10 diamonds in 12 shares is refused, while 10
        // in 10 passes.
        if (amount > diamond) {
            T.show(getString(R.string.ui_lucky_bag_amount_hint));
            return;
        }
        // Compared with the stored balance only. Nothing is sent here, so after topping up the
        // user must tap send again.
        if (diamond > SPUtils.Impl.getDiamond()) {
            startActivityForResult(new Intent(this, TopUpDiamondActivity.class), FLAG_TO_TOP_UP);
            return;
        }
        String remark = etRemark.getText().toString().trim();
        // An empty message is replaced by the default text before sending.
        if (TextUtils.isEmpty(remark))
            remark = getString(R.string.ui_lucky_bag_default_remark);
        showLoadingDialog();
        AppApis.sendLuckyBag(diamond, amount, remark, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The balance is redrawn whatever the result code, because the stored value may have
        // changed during the top-up.
        if (requestCode == FLAG_TO_TOP_UP)
            showBalance();
    }

    @Override
    public void onSuccess(String url, Object obj) {
        super.onSuccess(url, obj);
        dismissLoadingDialog();
        if (Urls.SET_LUCKY_BAG.equals(url)) {
            LuckyBag bag = (LuckyBag) obj;
            if (bag != null && bag.getStatus() == 1) {
                // Updates the local balance using the diamond field: a balance of 500 and a
                // 120-diamond bag leave 380.
                SPUtils.Impl.setDiamond(SPUtils.Impl.getDiamond() - diamond);
                SPUtils.putString("lucky_id", bag.getPub_key());
                Bundle b = new Bundle();
                // The bundle carries the key "method" set to 507 and the bag key to
                // MessageNotifyCenter's listeners.
                b.putInt("method", 507);
                b.putString("luckyID", bag.getPub_key());
                MessageNotifyCenter.getInstance().doNotify(b);
                // The caller receives the same key as the "luckyID" extra.
                setResult(RESULT_OK, new Intent().putExtra("luckyID", bag.getPub_key()));
                finish();
            } else if (bag != null) {
                // A non-null reply with a status other than 1 shows the server's error text, and
                // the screen stays open.
                T.show(bag.getError());
            }
        }
    }

    @Override
    public void onFailure(int code, String url, String error) {
        super.onFailure(code, url, error);
        dismissLoadingDialog();
    }
}
