package com.brivivan.miao.im;

import android.content.Intent;

import com.brivivan.miao.AppTestCase;
import com.brivivan.miao.entity.MessageEntity;
import com.brivivan.miao.im.db.MsgDBHelper;
import com.brivivan.miao.im.service.ChujianIMService;
import com.brivivan.miao.stubserver.Store;
import com.brivivan.miao.ui.home.MainActivity;
import com.brivivan.miao.utils.SPUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Tests of the chat: a signed-in user whose app runs the IM service against the stub server. */
public abstract class ImTestCase extends AppTestCase {

    protected Store.User signIn(String phone, String nick) {
        Store.User u = user(phone, "pw", nick);
        SPUtils.Impl.setUid(String.valueOf(u.uid));
        SPUtils.Impl.setToken(server.store.newToken(u));
        return u;
    }

    /** Opens the home screen and runs the IM service it starts, until the user is online. */
    protected MainActivity startHome(Store.User me) throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ChujianIMService.class.getName(), target(service));
        Robolectric.buildService(ChujianIMService.class, service).create().startCommand(0, 1);
        waitFor(() -> server.im.sessions().isOnline(me.uid));
        return home;
    }

    protected List<MessageEntity> history(Store.User me, Store.User peer) {
        return MsgDBHelper.instance(RuntimeEnvironment.getApplication())
                .getHistoryMsg(String.valueOf(me.uid), peer.uid, 1, 0, 30, 0);
    }
}
