/*
 * Tests sending lucky bags against the test server, using AccountTestCase's user and session
 * helpers. A bag is paid from the diamonds the server holds for the user. The phone's copy of the
 * balance in SPUtils decides whether the top-up screen opens instead of a request. The second test
 * makes the two balances disagree to exercise both checks.
 */
package com.brivivan.miao.shop;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.brivivan.miao.account.AccountTestCase;
import com.brivivan.miao.R;
import com.brivivan.miao.stubserver.Store;
import com.brivivan.miao.ui.detail.LuckyBagDetailActivity;
import com.brivivan.miao.ui.detail.SendLuckyBagActivity;
import com.brivivan.miao.ui.detail.UserInfoActivity;
import com.brivivan.miao.ui.vip.TopUpDiamondActivity;
import com.brivivan.miao.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LuckyBagTest extends AccountTestCase {

    /** From my profile I put a lucky bag of 30 diamonds in 3 shares: the server takes them from my balance, the detail shows it. */
    @Test
    public void sendALuckyBagAndOpenItsDetail() throws Exception {
        Store.User me = user("13800000001", "pw", "我");
        // Diamonds are set on the server's user; the phone learns the balance only when the
        // profile loads.
        me.diamond = 100;
        session(me);
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class, new Intent()).setup().get();
        // The profile screen saves the server balance locally; the send screen checks against that
        // copy.
        waitFor(() -> SPUtils.Impl.getDiamond() == 100);
        profile.findViewById(R.id.lucky_bag_img).performClick();
        Intent open = nextStarted();
        assertEquals(SendLuckyBagActivity.class.getName(), target(open));

        SendLuckyBagActivity send = Robolectric.buildActivity(SendLuckyBagActivity.class, open).setup().get();
        ((EditText) send.findViewById(R.id.et_lucky_diamond)).setText("30");
        ((EditText) send.findViewById(R.id.et_lucky_amount)).setText("3");
        ((EditText) send.findViewById(R.id.et_lucky_remark)).setText("好运");
        // The server deducts 30 from 100 and returns the new balance, which the screen saves
        // locally.
        send.findViewById(R.id.btn_lucky_send).performClick();
        waitFor(send::isFinishing);
        ShadowActivity shadow = shadowOf(send);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(70, me.diamond);
        assertEquals(70, SPUtils.Impl.getDiamond());

        // The result carries the server's key for the new bag, which is what the detail screen
        // loads by.
        String key = shadow.getResultIntent().getStringExtra("luckyID");
        LuckyBagDetailActivity detail = Robolectric.buildActivity(LuckyBagDetailActivity.class,
                new Intent().putExtra("luckyID", key)).setup().get();
        TextView remark = (TextView) detail.findViewById(R.id.tv_lucky_remark);
        waitFor(() -> "好运".equals(remark.getText().toString()));
        // Progress is shares taken over shares; nobody has taken one yet, so it reads 0/3.
        assertEquals("0/3", ((TextView) detail.findViewById(R.id.tv_lucky_progress)).getText().toString());
    }

    /** More than the balance on the phone opens the top-up; more than the server's balance is refused and nothing is paid. */
    @Test
    public void aBagBeyondTheBalanceIsNotPaid() throws Exception {
        Store.User me = user("13800000001", "pw", "我");
        me.diamond = 10;
        session(me);
        // The phone believes 100 while the server holds 10, so the local and server checks give
        // different answers.
        SPUtils.Impl.setDiamond(100); // the phone has not heard yet that 90 were spent elsewhere
        SendLuckyBagActivity send = Robolectric.buildActivity(SendLuckyBagActivity.class, new Intent()).setup().get();
        ((EditText) send.findViewById(R.id.et_lucky_amount)).setText("3");
        ((EditText) send.findViewById(R.id.et_lucky_diamond)).setText("200");
        // 200 exceeds the local 100, so the top-up screen opens and no request is sent.
        send.findViewById(R.id.btn_lucky_send).performClick();
        assertEquals(TopUpDiamondActivity.class.getName(), target(nextStarted()));

        ((EditText) send.findViewById(R.id.et_lucky_diamond)).setText("30");
        // 30 passes the local check of 100 but fails on the server, which holds 10.
        send.findViewById(R.id.btn_lucky_send).performClick();
        waitFor(() -> "钻石不足".equals(lastToast()));
        // A refused bag leaves the send screen open.
        assertFalse(send.isFinishing());
        assertEquals(10, me.diamond);
        // The local balance is not changed by a refusal.
        assertEquals(100, SPUtils.Impl.getDiamond());
        // No bag was stored by either attempt.
        assertTrue(server.store.luckyBags.isEmpty());
    }
}
