package com.brivivan.miao.old;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.activity.MainActivity;
import com.brivivan.miao.bean.http.receiver.HttpBaseResponse;
import com.brivivan.miao.fragment.MatchFragment;
import com.brivivan.miao.net.http.HttpClient;
import com.brivivan.miao.stubserver.Store;
import com.brivivan.miao.utils.ResponseCallback;
import com.brivivan.miao.utils.ViewUtils;
import com.lorentzos.flingswipe.SwipeFlingAdapterView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.HashMap;
import java.util.Map;

/** The older screens' tests: a session as the older login leaves it, and ways to reach what a user sees. */
abstract class OldScreenTestCase extends OldTestCase {

    Intent started;

    /** Animations that repeat for as long as a screen lives (the match radar, the login index's background): frames only run as time is let pass. */
    @Before
    public void framesFollowTheClock() {
        ShadowChoreographer.setPaused(true);
    }

    Intent awaitStarted() throws Exception {
        waitFor(() -> (started = nextStarted()) != null);
        return started;
    }

    /** Requests still pending when a test ends would stop the same request in the next test (HttpClient skips repeats). */
    @After
    public void forgetPendingRequests() throws Exception {
        java.lang.reflect.Field f = HttpClient.class.getDeclaredField("pendingReq");
        f.setAccessible(true);
        synchronized (f.get(null)) {
            ((Map<?, ?>) f.get(null)).clear();
        }
    }

    /** Logs in through the app (uid, token, the stored profile, the start-up check). */
    void loggedIn(Store.User u) throws Exception {
        final boolean[] done = {false};
        ViewUtils.login(RuntimeEnvironment.getApplication(), u.phone, u.password, "", "device", new ResponseCallback() {
            @Override
            public void onCompleted(HttpBaseResponse response, String... args) {
                done[0] = true;
            }

            @Override
            public void onFailed(String error) {
            }
        });
        waitFor(() -> done[0]);
    }

    /** A user with a face photo, of the sex given ("1" man, "2" woman). */
    Store.User person(String phone, String nickname, String sex) {
        Store.User u = user(phone, "pw1234", nickname);
        u.sex = sex;
        Map<String, Object> photo = new HashMap<>();
        photo.put("resource", server.baseUrl() + "/files/" + phone + ".jpg");
        u.album.add(photo);
        return u;
    }

    /** Two users who liked each other, as their clients tell the server. */
    void matched(Store.User a, Store.User b) throws Exception {
        asClient(a, "/match/follow_like", "option=1&other_uid=" + b.uid);
        asClient(b, "/match/follow_like", "option=1&other_uid=" + a.uid);
    }

    static MatchFragment match(MainActivity main) {
        return (MatchFragment) main.getSupportFragmentManager().findFragmentByTag("0");
    }

    /** The match tab's cards, once its view is made. */
    static SwipeFlingAdapterView cards(MainActivity main) {
        MatchFragment match = match(main);
        return match == null || match.getView() == null ? null : (SwipeFlingAdapterView) match.getView().findViewById(R.id.frame);
    }

    static int cardCount(MainActivity main) {
        SwipeFlingAdapterView cards = cards(main);
        return cards == null || cards.getAdapter() == null ? -1 : cards.getAdapter().getCount();
    }

    static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
