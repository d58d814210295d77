package com.brivivan.miao.pay;

import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.brivivan.miao.AppTestCase;
import com.brivivan.miao.R;
import com.brivivan.miao.stubserver.Store;
import com.brivivan.miao.ui.pay.MyWalletActivity;
import com.brivivan.miao.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;

public class WalletTest extends AppTestCase {

    /** The wallet shows the diamonds the server holds for the user, keeps them as the local balance,
     * and lists in its detail a gift another user sent through the server. */
    @Test
    public void walletShowsTheServersBalance() throws Exception {
        Store.User me = user("13800000001", "pw", "我");
        me.diamond = 120;
        SPUtils.Impl.setUid(String.valueOf(me.uid));
        SPUtils.Impl.setToken(server.store.newToken(me));
        Store.User fan = user("13800000002", "pw", "阿花");
        fan.diamond = 50;
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/pay/set_gift").openConnection();
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            os.write(("uid=" + fan.uid + "&token=" + server.store.newToken(fan) + "&oid=" + me.uid + "&goods_id=1&msg=hi")
                    .getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class, new Intent()).setup().get();
        TextView diamonds = (TextView) wallet.findViewById(R.id.tv_wallet_diamond);
        waitFor(() -> diamonds.getText().toString().contains("120"));
        assertEquals(120, SPUtils.Impl.getDiamond());
        ExpandableListView detail = (ExpandableListView) wallet.findViewById(R.id.elv_balance_detail);
        ExpandableListAdapter rows = detail.getExpandableListAdapter();
        waitFor(() -> rows.getGroupCount() == 1 && detail.isGroupExpanded(0));
        TextView row = (TextView) rows.getChildView(0, 0, true, null, detail).findViewById(R.id.tv_remark);
        assertEquals("阿花 送你玫瑰", row.getText().toString());
        assertEquals(1, rows.getChildrenCount(0));
    }
}
