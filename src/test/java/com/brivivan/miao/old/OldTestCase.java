package com.brivivan.miao.old;

import com.brivivan.miao.AppTestCase;
import com.brivivan.miao.MiaoApplication;
import com.brivivan.miao.db.AppPreferences;
import com.brivivan.miao.location.ConnectionManager;
import com.brivivan.miao.model.ChatEntryManager;
import com.brivivan.miao.observer.ObserverCenter;
import com.brivivan.miao.stubserver.Store;
import com.brivivan.miao.utils.PrefsManager;

import org.junit.After;
import org.junit.Before;

import java.lang.reflect.Field;

/** Tests of the older app generation: its HTTP and chat settings point at the stub server (AppTestCase). */
public abstract class OldTestCase extends AppTestCase {

    /** The older generation's singletons hold the application they met first: each test starts them afresh. */
    @Before
    public void freshOldApp() throws Exception {
        for (Class<?> c : new Class<?>[]{MiaoApplication.class, PrefsManager.class, AppPreferences.class, ObserverCenter.class,
                ChatEntryManager.class, ConnectionManager.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @After
    public void closeOldApp() {
        MiaoApplication.getInstance().logout();
        AppPreferences.getInstance().close();
    }

    /** A user whose session the older app holds, as its login stores it. */
    protected Store.User signIn(String phone, String nickname) {
        Store.User u = user(phone, "pw1234", nickname);
        PrefsManager.getInstance().putString("KEY_UID", String.valueOf(u.uid));
        PrefsManager.getInstance().putString("KEY_HTTP_TOKEN", server.store.newToken(u));
        return u;
    }
}
