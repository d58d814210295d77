/*
 * Robolectric tests that drive the wallet screen against the stub server. Each test creates users
 * in the Store, sets their fields directly, opens MyWalletActivity for me and waits for the views
 * to show server data. Because me is the Store's own record, assertions on its fields after UI
 * actions read what the server saved. The cash-out tests go through the pay-password dialog, and
 * the last one also follows the forgot-password screens by handing their results back to the
 * wallet by hand.
 */
package com.brivivan.miao.pay;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.account.AccountTestCase;
import com.brivivan.miao.stubserver.Store;
import com.brivivan.miao.ui.pay.MyWalletActivity;
import com.brivivan.miao.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class WalletTest extends AccountTestCase {

    /**
     * The user the wallet is opened for; each test must assign it before calling openWallet, which
     * signs it in with session(me).
     */
    private Store.User me;

    private MyWalletActivity openWallet() {
        // Sign-in comes first so that the activity created by setup() already runs as me.
        session(me);
        return Robolectric.buildActivity(MyWalletActivity.class, new Intent()).setup().get();
    }

    /** The wallet shows the diamonds the server holds for the user, keeps them as the local balance,
     * and shows as glamour, and in its detail, a gift another user sent once the user opened it. */
    @Test
    public void walletShowsTheServersBalance() throws Exception {
        me = user("13800000001", "pw", "我");
        me.diamond = 120;
        Store.User fan = user("13800000002", "pw", "阿花");
        fan.diamond = 50;
        // fan sends me the gift with goods_id 1, and me then fetches it with id=1; both happen
        // before the wallet opens, so the screen's first load already includes the gift.
        asClient(fan, "/pay/set_gift", "oid=" + me.uid + "&goods_id=1&msg=hi");
        asClient(me, "/pay/get_gift", "id=1");
        MyWalletActivity wallet = openWallet();
        TextView diamonds = (TextView) wallet.findViewById(R.id.tv_wallet_diamond);
        // The balance loads asynchronously, so the test waits for the text; only after that is the
        // locally stored balance compared with the same 120.
        waitFor(() -> diamonds.getText().toString().contains("120"));
        assertEquals(120, SPUtils.Impl.getDiamond());
        // With goods_id 1 as the only gift, the test expects a glamour of 10, read without waiting
        // once the diamond text has arrived.
        assertEquals("10", ((TextView) wallet.findViewById(R.id.tv_wallet_glamour)).getText().toString());
        ExpandableListView detail = (ExpandableListView) wallet.findViewById(R.id.elv_balance_detail);
        ExpandableListAdapter rows = detail.getExpandableListAdapter();
        // The detail list must have exactly one group, already expanded, before its child view is
        // built for the remark check.
        waitFor(() -> rows.getGroupCount() == 1 && detail.isGroupExpanded(0));
        TextView row = (TextView) rows.getChildView(0, 0, true, null, detail).findViewById(R.id.tv_remark);
        assertEquals("阿花 送你玫瑰", row.getText().toString());
        assertEquals(1, rows.getChildrenCount(0));
    }

    /** Cashing out with the pay password holds the glamour back on the server, and the next visit fills in the account used. */
    @Test
    public void cashOutHoldsGlamourAndKeepsTheAccount() throws Exception {
        me = user("13800000001", "pw", "我");
        me.glamour = 100;
        me.payPassword = "123456";
        // The locally stored pay password equals the server's, so the pin typed into the dialog is
        // accepted; the third test leaves it unset.
        SPUtils.Impl.setPayPwd("123456");
        MyWalletActivity wallet = openWallet();
        waitFor(() -> "100".equals(((TextView) wallet.findViewById(R.id.tv_wallet_glamour)).getText().toString()));
        EditText money = wallet.findViewById(R.id.et_cash_money);
        money.setText("5");
        ((EditText) wallet.findViewById(R.id.et_cash_name)).setText("张三");
        ((EditText) wallet.findViewById(R.id.et_cash_account)).setText("zs@example.com");
        wallet.findViewById(R.id.btn_cash).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.pv_pinview)).setText("123456");
        // Cashing out 5 is expected to move 50 glamour into glamourFrozen and leave 100 − 50 = 50;
        // the emptied amount field shows the request finished.
        waitFor(() -> me.glamourFrozen == 50 && money.getText().length() == 0);
        assertEquals(50, me.glamour);

        MyWalletActivity again = openWallet();
        EditText name = again.findViewById(R.id.et_cash_name);
        waitFor(() -> "张三".equals(name.getText().toString()));
        assertEquals("zs@example.com", ((EditText) again.findViewById(R.id.et_cash_account)).getText().toString());
    }

    /** A pay password set on another phone isn't known here: "forgot" confirms the login password, a new pay
     * password is set, and the cash-out goes through with it. */
    @Test
    public void forgottenPayPasswordIsSetAnewAndCashesOut() throws Exception {
        me = user("13800000001", "secret1", "我");
        me.glamour = 100;
        me.payPassword = "111111";
        MyWalletActivity wallet = openWallet();
        waitFor(() -> "100".equals(((TextView) wallet.findViewById(R.id.tv_wallet_glamour)).getText().toString()));
        ((EditText) wallet.findViewById(R.id.et_cash_money)).setText("5");
        ((EditText) wallet.findViewById(R.id.et_cash_name)).setText("张三");
        ((EditText) wallet.findViewById(R.id.et_cash_account)).setText("zs@example.com");
        wallet.findViewById(R.id.btn_cash).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.pv_pinview)).setText("222222");
        // With no local pay password, the typed 222222 is expected to fail against the server's
        // 111111, so the latest dialog offers the forgot-password button.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_pay_fail_forget_pwd).performClick();

        Intent toConfirm = shadowOf(wallet).getNextStartedActivity();
        // The first started screen confirms the login password; its result, built by
        // confirmAccount with secret1, is delivered by hand.
        shadowOf(wallet).receiveResult(toConfirm, Activity.RESULT_OK, confirmAccount(toConfirm, "secret1"));
        Intent toSet = shadowOf(wallet).getNextStartedActivity();
        Intent set = setPayPassword(toSet, "222222");
        // The new pin is on the server before the set screen's result reaches the wallet.
        assertEquals("222222", me.payPassword);
        shadowOf(wallet).receiveResult(toSet, Activity.RESULT_OK, set);

        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.pv_pinview)).setText("222222");
        waitFor(() -> me.glamourFrozen == 50);
    }
}
