/*
 * Walks the newer app's purchase flows against the stub server: VIP tiers and diamond packs load
 * from it, the choice opens PayActivity, and payment ends with nothing bought. open() creates the
 * user, writes uid and token to SPUtils before the screen is built and sets the me field the later
 * checks read, so each test calls it first. payByWeChatStaysUnpaid takes over at the pay screen
 * the app has just started and checks that the user's vip and diamond counts stay at zero.
 */
package com.brivivan.miao.pay;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.account.AccountTestCase;
import com.brivivan.miao.stubserver.Store;
import com.brivivan.miao.ui.pay.PayActivity;
import com.brivivan.miao.ui.vip.TopUpDiamondActivity;
import com.brivivan.miao.ui.vip.VipActivity;
import com.brivivan.miao.ui.widget.DialogPayItem;
import com.brivivan.miao.utils.SPUtils;
import com.brivivan.miao.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Buying VIP or diamonds: the server's products, the pay screen, the payment stand-in, and nothing paid. */
public class BuyTest extends AccountTestCase {

    private Store.User me;

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        me = user("13800000001", "pw", "我");
        // Session values are stored before the activity is built, so they are already in place
        // when it starts.
        SPUtils.Impl.setUid(String.valueOf(me.uid));
        SPUtils.Impl.setToken(server.store.newToken(me));
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** On the pay screen the app started: pays by WeChat (the stand-in answers unpaid); nothing is bought. */
    private void payByWeChatStaysUnpaid(String product) throws Exception {
        Intent started = nextStarted();
        assertEquals(PayActivity.class.getName(), target(started));
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, started).setup().get();
        assertEquals(product, ((TextView) pay.findViewById(R.id.tv_pay_name)).getText().toString());
        pay.findViewById(R.id.pay_wechat).performClick();
        Intent[] wx = new Intent[1];
        waitFor(() -> (wx[0] = nextStarted()) != null);
        assertEquals(WXPayEntryActivity.class.getName(), target(wx[0]));
        Robolectric.buildActivity(WXPayEntryActivity.class, wx[0]).setup();
        waitFor(() -> true);
        assertFalse(pay.isFinishing());
        // Result code 0 is Activity.RESULT_CANCELED, so the pay screen has reported no successful
        // payment.
        assertEquals(0, shadowOf(pay).getResultCode());
        assertEquals(0, me.vip);
        assertEquals(0, me.diamond);
    }

    @Test
    public void vipOrderEndsUnpaid() throws Exception {
        VipActivity vip = open(VipActivity.class, new Intent().putExtra("vip", 21002));
        ListView tiers = (ListView) vip.findViewById(R.id.lv_list);
        // The test waits until the server's tiers fill the list with more than five rows.
        waitFor(() -> tiers.getAdapter() != null && tiers.getAdapter().getCount() > 5);
        vip.findViewById(R.id.btn_ok).performClick();
        payByWeChatStaysUnpaid("1个月会员");
    }

    @Test
    public void diamondOrderEndsUnpaid() throws Exception {
        TopUpDiamondActivity shop = open(TopUpDiamondActivity.class, new Intent().putExtra("buy_source", 21001));
        GridView packs = (GridView) shop.findViewById(R.id.gv_diamond);
        waitFor(() -> packs.getAdapter() != null && packs.getAdapter().getCount() == 3);
        // Clicks position 1, the second pack, which the pay screen must name "300钻石".
        packs.performItemClick(null, 1, 1);
        payByWeChatStaysUnpaid("300钻石");
    }

    /** With a pay password set and diamonds held (as the server's account says), the balance is offered and
     * asks for the pay password; the order placed stays unpaid. */
    @Test
    public void balancePaymentAsksForThePayPassword() throws Exception {
        VipActivity vip = open(VipActivity.class, new Intent().putExtra("vip", 21002));
        // Diamonds and a pay password are set on the server's user, and the pay password is set
        // locally in SPUtils, all before the pay screen opens.
        me.diamond = 100;
        me.payPassword = "123456";
        SPUtils.Impl.setPayPwd("123456");
        ListView tiers = (ListView) vip.findViewById(R.id.lv_list);
        waitFor(() -> tiers.getAdapter() != null && tiers.getAdapter().getCount() > 5);
        vip.findViewById(R.id.btn_ok).performClick();
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, nextStarted()).setup().get();
        // Waits until the pay screen has stored the server's balance of 100.
        waitFor(() -> SPUtils.getFloat("balance", 0) == 100);
        pay.findViewById(R.id.pay_other).performClick();
        DialogPayItem balance = (DialogPayItem) ShadowDialog.getLatestDialog().findViewById(R.id.pay_balance);
        // The balance option shows the remaining diamonds as a float, 100.0.
        assertEquals("余额支付（剩余100.0钻石）", ((TextView) balance.findViewById(R.id.tv_des)).getText().toString());
        balance.performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.pv_pinview)).setText("123456");
        // Entering the password leads to the order being reported unpaid, and the server's vip and
        // diamond counts stay unchanged.
        waitFor(() -> "订单未支付".equals(lastToast()));
        assertEquals(0, me.vip);
        assertEquals(100, me.diamond);
    }
}
