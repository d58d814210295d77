/*
 * Requests the wallet summary, the saved cash accounts and page 1 of the glamour records at start;
 * their replies are handled in onSuccess and onFailure, told apart by url. The wallet reply is
 * kept in a field that gates cashing out. Paging state is shared by the scroll listener,
 * loadDetail and the records reply. Cashing out checks the amount and the account fields, then
 * either sends the user through the confirm-account and set-password screens or asks for the
 * password before sending the request.
 */
package com.brivivan.miao.ui.pay;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.base.BaseActivity;
import com.brivivan.miao.entity.BalanceDetailInfo;
import com.brivivan.miao.entity.BalanceDetailList;
import com.brivivan.miao.entity.BaseInfo;
import com.brivivan.miao.entity.PayCashAccount;
import com.brivivan.miao.entity.PayCashList;
import com.brivivan.miao.entity.WalletInfo;
import com.brivivan.miao.net.AppApis;
import com.brivivan.miao.net.Urls;
import com.brivivan.miao.ui.adapter.BalanceDetailAdapter;
import com.brivivan.miao.ui.dialog.DialogPayCashPwd;
import com.brivivan.miao.ui.dialog.DialogPayFail;
import com.brivivan.miao.ui.settings.ConfirmAccountActivity;
import com.brivivan.miao.ui.settings.SetPayPwdActivity;
import com.brivivan.miao.utils.SPUtils;
import com.brivivan.miao.utils.T;

import java.util.ArrayList;

/**
 * The wallet: glamour, what can be cashed out, diamonds and income, the glamour records by
 * month (loaded a page at a time as the list scrolls to its end) and cashing out to an account.
 * Cashing out asks for the pay password, which is set first (after confirming the login
 * password) when there is none.
 */
public class MyWalletActivity extends BaseActivity {

    private static final int FLAG_CONFIRM_ACCOUNT = 1;
    private static final int FLAG_SET_PAY_PWD = 2;

    private TextView tvGlamour, tvCash, tvDiamond, tvIncome;
    private EditText etMoney, etName, etAccount;
    private ExpandableListView elvDetail;
    private BalanceDetailAdapter adapter;
    /**
     * Null until a successful wallet reply arrives; cash() will not go on without it.
     */
    private WalletInfo wallet;
    /**
     * Account type sent with a cash-out; it stays 1 unless the saved-accounts reply supplies
     * another.
     */
    private int accountType = 1;
    /**
     * page is the last page loaded successfully and requestedPage is the one in flight; page
     * advances only when a reply for requestedPage succeeds, so a failed load is retried from the
     * same page.
     */
    private int page = 1;
    private int requestedPage = 1;
    /**
     * loading blocks a duplicate request while one is pending; noMore is set when a page comes
     * back empty and stops further paging.
     */
    private boolean loading;
    private boolean noMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        getView(R.id.back).setOnClickListener(this);
        ((TextView) getView(R.id.title)).setText(R.string.ui_wallet_title);
        tvGlamour = getView(R.id.tv_wallet_glamour);
        tvCash = getView(R.id.tv_wallet_cash);
        tvDiamond = getView(R.id.tv_wallet_diamond);
        tvIncome = getView(R.id.tv_wallet_income);
        etMoney = getView(R.id.et_cash_money);
        etName = getView(R.id.et_cash_name);
        etAccount = getView(R.id.et_cash_account);
        getView(R.id.btn_cash).setOnClickListener(this);
        elvDetail = getView(R.id.elv_balance_detail);
        adapter = new BalanceDetailAdapter(this, new ArrayList<BalanceDetailInfo>());
        adapter.setOnNotifyChanged(new BalanceDetailAdapter.OnNotifyChanged() {
            @Override
            public void onNotifyChanged() {
                // Every group is expanded each time the data changes, so months added by later
                // pages also appear open.
                for (int i = 0; i < adapter.getGroupCount(); i++)
                    elvDetail.expandGroup(i);
            }
        });
        elvDetail.setAdapter(adapter);
        elvDetail.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // Fires when the last row is visible: with first 10, visible 6 and total 16, it
                // requests page + 1. The total > 0 test skips the call made while the list is
                // still empty.
                if (total > 0 && first + visible >= total && !loading && !noMore)
                    loadDetail(page + 1);
            }
        });
        loadWallet();
        AppApis.getCashAccounts(this);
        loadDetail(1);
    }

    private void loadWallet() {
        AppApis.payWallet(this);
    }

    private void loadDetail(int p) {
        loading = true;
        requestedPage = p;
        AppApis.getBalanceDetail(p, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_cash:
                cash();
                break;
        }
    }

    private float readMoney() {
        try {
            // Empty or non-numeric text throws here and yields 0, which cash() then rejects as out
            // of range.
            return Float.parseFloat(etMoney.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void cash() {
        // A tap before the wallet reply arrives only asks for the wallet again; the user must tap
        // once more after it loads.
        if (wallet == null) {
            loadWallet();
            return;
        }
        float money = readMoney();
        // A maximum of 0 or less means no upper limit. With min 10 and max 0, 50 passes and 5
        // fails; with max 100, 150 fails.
        if (money <= 0 || money < wallet.getCash_money_min()
                || (wallet.getCash_money_max() > 0 && money > wallet.getCash_money_max())) {
            T.show(getString(R.string.ui_wallet_money_range, wallet.getCash_money_min(), wallet.getCash_money_max()));
            return;
        }
        if (TextUtils.isEmpty(etName.getText().toString().trim()) || TextUtils.isEmpty(etAccount.getText().toString().trim())) {
            T.show(getString(R.string.ui_wallet_account_hint));
            return;
        }
        // The flag comes from the last wallet reply. Without a pay password, the user confirms the
        // account first, and the chain in onActivityResult resumes cashing out.
        if (SPUtils.getInt("has_pay_password", 0) != 1) {
            startActivityForResult(new Intent(this, ConfirmAccountActivity.class), FLAG_CONFIRM_ACCOUNT);
            return;
        }
        // The amount is fixed in a final local, so the dialog callback sends the value checked
        // here, while name and account are read again when the password is entered.
        final float fee = money;
        DialogPayCashPwd dialog = new DialogPayCashPwd(this);
        dialog.setOnPwdListener(new DialogPayCashPwd.OnPwdListener() {
            @Override
            public void onInputFinished(String password) {
                // The entered password is compared with the one held in SPUtils before any request
                // is made; a mismatch offers a retry or resetting the password.
                if (password.equals(SPUtils.Impl.getPayPwd())) {
                    showLoadingDialog();
                    AppApis.payCash(fee, accountType, etName.getText().toString().trim(),
                            etAccount.getText().toString().trim(), "", "", MyWalletActivity.this);
                } else {
                    showPwdFail();
                }
            }
        });
        dialog.showWithInput();
        dialog.setMoney(getString(R.string.ui_price, fee));
    }

    private void showPwdFail() {
        DialogPayFail fail = new DialogPayFail(this);
        fail.setmOnClickListener(new DialogPayFail.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, boolean isTry) {
                // Retry restarts cash() from its checks; otherwise the user goes through the
                // confirm-account and set-password chain.
                if (isTry)
                    cash();
                else
                    startActivityForResult(new Intent(MyWalletActivity.this, ConfirmAccountActivity.class), FLAG_CONFIRM_ACCOUNT);
            }
        });
        fail.show();
    }

    @Override
    public void onSuccess(String url, Object obj) {
        super.onSuccess(url, obj);
        if (Urls.PAY_WALLET.equals(url)) {
            WalletInfo info = (WalletInfo) obj;
            if (info != null && info.getStatus() == 1) {
                wallet = info;
                // Caching the flag here lets cash() decide whether a pay password still has to be
                // set.
                SPUtils.putInt("has_pay_password", info.getHas_pay_password());
                SPUtils.Impl.setDiamond(info.getDiamond());
                tvGlamour.setText(String.valueOf(info.getGlamour()));
                tvCash.setText(getString(R.string.ui_wallet_cash, info.getGlamour_cash()));
                tvDiamond.setText(getString(R.string.ui_wallet_diamond, info.getDiamond()));
                tvIncome.setText(getString(R.string.ui_wallet_income, info.getIncome_today(), info.getIncome_month()));
            }
        } else if (Urls.PAY_GET_CASH_ACCOUNTS.equals(url)) {
            PayCashList list = (PayCashList) obj;
            if (list != null && list.getStatus() == 1 && list.getCash_accounts() != null && !list.getCash_accounts().isEmpty()) {
                // Only the first saved account prefills the form and supplies accountType.
                PayCashAccount account = list.getCash_accounts().get(0);
                accountType = account.getType();
                etName.setText(account.getName());
                etAccount.setText(account.getAccount());
            }
        } else if (Urls.PAY_CHARISMA_DETAIL.equals(url)) {
            // Cleared for any records reply, even an unsuccessful one, so scrolling can request
            // again.
            loading = false;
            BalanceDetailList list = (BalanceDetailList) obj;
            if (list != null && list.getStatus() == 1) {
                page = requestedPage;
                ArrayList<BalanceDetailInfo> infos = list.getList() == null ? new ArrayList<BalanceDetailInfo>() : list.getList();
                // An empty page ends paging. Page 1 replaces the list, which is how the reload
                // after a cash-out works, while later pages append.
                noMore = infos.isEmpty();
                if (page == 1)
                    adapter.replaceAll(infos);
                else
                    adapter.addAll(infos);
            }
        } else if (Urls.PAY_CASH.equals(url)) {
            dismissLoadingDialog();
            BaseInfo info = (BaseInfo) obj;
            if (info != null && info.getStatus() == 1) {
                T.show(getString(R.string.ui_wallet_cash_done));
                // After a successful cash-out, the amount is cleared and both the wallet totals
                // and the records from page 1 are reloaded.
                etMoney.setText("");
                loadWallet();
                loadDetail(1);
            } else if (info != null) {
                T.show(info.getError());
            }
        }
    }

    @Override
    public void onFailure(int code, String url, String error) {
        super.onFailure(code, url, error);
        // A failure clears the paging lock or closes the loading dialog so the screen does not
        // stay stuck; other urls need nothing beyond the base handling.
        if (Urls.PAY_CHARISMA_DETAIL.equals(url))
            loading = false;
        else if (Urls.PAY_CASH.equals(url))
            dismissLoadingDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled screen, or one returning no data, ends the chain without cashing out.
        if (resultCode != RESULT_OK || data == null)
            return;
        if (requestCode == FLAG_CONFIRM_ACCOUNT) {
            Intent set = new Intent(this, SetPayPwdActivity.class);
            // The login password confirmed on the first screen is passed on to the set-password
            // screen.
            set.putExtra("login_pwd", data.getStringExtra("login_pwd"));
            startActivityForResult(set, FLAG_SET_PAY_PWD);
        } else if (requestCode == FLAG_SET_PAY_PWD) {
            cash();
        }
    }
}
