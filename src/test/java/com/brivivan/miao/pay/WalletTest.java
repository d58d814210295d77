package com.brivivan.miao.pay;

import android.content.Intent;
import android.widget.TextView;

import com.brivivan.miao.AppTestCase;
import com.brivivan.miao.R;
import com.brivivan.miao.stubserver.Store;
import com.brivivan.miao.ui.pay.MyWalletActivity;
import com.brivivan.miao.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class WalletTest extends AppTestCase {

    /** The wallet shows the diamonds the server holds for the user and keeps them as the local balance. */
    @Test
    public void walletShowsTheServersBalance() throws Exception {
        Store.User me = user("13800000001", "pw", "我");
        me.diamond = 120;
        SPUtils.Impl.setUid(String.valueOf(me.uid));
        SPUtils.Impl.setToken(server.store.newToken(me));
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class, new Intent()).setup().get();
        TextView diamonds = (TextView) wallet.findViewById(R.id.tv_wallet_diamond);
        waitFor(() -> diamonds.getText().toString().contains("120"));
        assertEquals(120, SPUtils.Impl.getDiamond());
    }
}
