package com.brivivan.miao.home;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Adapter;

import com.brivivan.miao.AppTestCase;
import com.brivivan.miao.R;
import com.brivivan.miao.entity.UserInfo;
import com.brivivan.miao.stubserver.Store;
import com.brivivan.miao.ui.fragment.SwipeCardFragment;
import com.brivivan.miao.ui.home.MainActivity;
import com.brivivan.miao.utils.SPUtils;
import com.lorentzos.flingswipe.SwipeFlingAdapterView;

import org.robolectric.Robolectric;

/** Tests that start on the home screen's card deck as a returning user. */
public abstract class HomeTestCase extends AppTestCase {

    protected Store.User me;
    protected MainActivity home;
    protected View deck;
    protected Adapter cards;

    /** Logs in a returning user (guides seen) and opens the home screen as the splash does. */
    protected void openHome(int vip) throws Exception {
        me().vip = vip;
        SPUtils.Impl.setUid(String.valueOf(me.uid));
        SPUtils.Impl.setToken(server.store.newToken(me));
        for (String seen : new String[]{"isFirst_in", "isFirst_left", "isFirst_right", "isFirst_top"}) {
            SPUtils.putBoolean(seen, false);
        }
        home = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("fromSplash", true)).setup().get();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof SwipeCardFragment) deck = f.getView();
        }
        cards = ((SwipeFlingAdapterView) deck.findViewById(R.id.view_card_stack)).getAdapter();
    }

    /** The user logged in on this phone (made on the first call). */
    protected Store.User me() {
        if (me == null) me = user("13800000001", "pw", "我");
        return me;
    }

    /** The uid on the top card, null when the deck is empty. */
    protected String top() {
        return cards.getCount() == 0 ? null : ((UserInfo) cards.getItem(0)).getUid();
    }

    protected void press(int button) {
        deck.findViewById(button).performClick();
    }
}
