/*
 * Exercises the older generation's per-user store, AppPreferences, which is init'd with the
 * application and a uid before use and reopened by close followed by init. message() marks a
 * message as self-sent and read when its sender is the KEY_UID held in PrefsManager, so signIn has
 * to run before any messages are built. Settings travel as NoticeSetting and MatchSetting JSON
 * strings under fixed keys. The notice test also posts to the stub server, then logs in again so
 * the login reply rewrites the stored settings.
 */
package com.brivivan.miao.old;

import com.brivivan.miao.bean.common.MsgBean;
import com.brivivan.miao.bean.http.receiver.HttpBaseResponse;
import com.brivivan.miao.db.AppPreferences;
import com.brivivan.miao.net.http.HttpClient;
import com.brivivan.miao.net.http.JSONHttpResponseHandler;
import com.brivivan.miao.setting.MatchSetting;
import com.brivivan.miao.setting.NoticeSetting;
import com.brivivan.miao.stubserver.Store;
import com.brivivan.miao.utils.ApiUrls;
import com.brivivan.miao.utils.DeviceUtils;
import com.brivivan.miao.utils.PrefsManager;
import com.brivivan.miao.utils.ResponseCallback;
import com.brivivan.miao.utils.ViewUtils;
import com.loopj.android.http.RequestParams;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The older generation's local store (db.AppPreferences): chat history paging and the kept settings. */
public class OldStoreTest extends OldTestCase {

    /**
     * Sent messages (from the signed-in uid) get self=1 and is_read=1; received ones get 0 for
     * both, which is what the unread count below relies on.
     */
    private MsgBean message(String from, String to, long time, String text) {
        MsgBean m = new MsgBean();
        boolean sent = from.equals(PrefsManager.getInstance().getString("KEY_UID"));
        m.setSelf(sent ? 1 : 0);
        m.setIs_read(sent ? 1 : 0);
        m.setSender_uid(from);
        m.setRecvr_uid(new String[]{to});
        m.setMsg_make_time(time);
        m.setMsg_text(text);
        return m;
    }

    /** As the chat screen pages: the newest 15 first, then 15 older at a time, oldest first in each page. */
    @Test
    public void historyPagesFromTheNewestBackInTimeOrder() {
        Store.User me = signIn("13800000011", "me");
        String mine = String.valueOf(me.uid), peer = "20002";
        AppPreferences store = AppPreferences.getInstance();
        store.init(RuntimeEnvironment.getApplication(), mine);
        // Counting i down from 36 to 0 inserts the newest first; even i come from the peer and odd
        // i are mine.
        for (int i = 36; i >= 0; i--) { // stored newest first; sent ones are filed under their receiver
            store.insertMessage(i % 2 == 0 ? message(peer, mine, 1000 + i, "m" + i) : message(mine, peer, 1000 + i, "m" + i));
        }
        // A message from a third uid must stay out of the peer's count and pages.
        store.insertMessage(message("30003", mine, 1100, "other chat"));

        // The plain count covers both directions, so all 37 messages are counted.
        assertEquals(37, store.getMessageCount(peer, false));
        // With the unread flag only the peer's messages count: the even i from 0 to 36 make 19.
        assertEquals(19, store.getMessageCount(peer, true));
        List<String> seen = new ArrayList<>();
        // The first page starts at offset 22 and holds 15 entries, m22 to m36, the newest.
        int position = 37 - 15;
        for (MsgBean m : store.getMessages(peer, position, 15)) seen.add(m.getMsg_text());
        while (position > 0) {
            // Each older page reaches back at most 15 entries, clamped at 0: offsets 7 to 21, then
            // 0 to 6, so the last page holds only 7.
            int from = Math.max(0, position - 15);
            List<String> page = new ArrayList<>();
            for (MsgBean m : store.getMessages(peer, from, position - from)) page.add(m.getMsg_text());
            // Prepending each older page keeps the whole list in time order, so it must equal m0
            // to m36 with no gap and no repeat.
            seen.addAll(0, page);
            position = from;
        }
        List<String> expected = new ArrayList<>();
        for (int i = 0; i < 37; i++) expected.add("m" + i);
        assertEquals(expected, seen);
    }

    /** Notice switches live on the server (onoff bits) and come back with a login; the sound stays local. */
    @Test
    public void noticeSettingsComeBackWithTheLogin() throws Exception {
        Store.User me = signIn("13800000012", "me");
        AppPreferences.getInstance().init(RuntimeEnvironment.getApplication(), String.valueOf(me.uid));
        NoticeSetting local = new NoticeSetting();
        local.setVoice(false);
        // Sound off is written locally first, to show that the login below leaves it alone.
        AppPreferences.getInstance().putString("KEY_NOTICE_SETTING", local.toJson());
        RequestParams params = new RequestParams();
        // The server keeps these switches: near_show off, nearby notices on, general notices off.
        params.put("near_show", "0");
        params.put("notify_near", 1);
        params.put("notify", 0);
        final boolean[] saved = {false};
        HttpClient.post(RuntimeEnvironment.getApplication(), ApiUrls.NOTICE_SETTING_URL, params,
                new JSONHttpResponseHandler(HttpBaseResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        saved[0] = true;
                    }
                });
        // The test waits for the server to acknowledge the post before logging in, so the login
        // reply carries the new bits.
        waitFor(() -> saved[0]);

        final boolean[] loggedIn = {false};
        ViewUtils.login(RuntimeEnvironment.getApplication(), me.phone, me.password, "", DeviceUtils.getDeviceId(),
                new ResponseCallback() {
                    @Override
                    public void onCompleted(HttpBaseResponse response, String... args) {
                        loggedIn[0] = true;
                    }

                    @Override
                    public void onFailed(String error) {
                    }
                });
        waitFor(() -> loggedIn[0]);
        // After login the three server switches match what was posted, and voice keeps its local
        // false.
        NoticeSetting s = NoticeSetting.fromJson(AppPreferences.getInstance().getString("KEY_NOTICE_SETTING"));
        assertFalse(s.isNearShow());
        assertTrue(s.isNotifyNear());
        assertFalse(s.isNotify());
        assertFalse(s.isVoice());
    }

    /** The match screen's choice is kept in the user's store and read back the same after a restart. */
    @Test
    public void matchSettingSurvivesARestartOfTheStore() {
        Store.User me = signIn("13800000013", "me");
        AppPreferences.getInstance().init(RuntimeEnvironment.getApplication(), String.valueOf(me.uid));
        MatchSetting chosen = new MatchSetting();
        chosen.setSex(2);
        chosen.setDistance(30);
        chosen.setMinAge(20);
        chosen.setMaxAge(28);
        AppPreferences.getInstance().putString("KEY_MATCH_SETTING", chosen.toJson());
        // Closing and re-initialising the store makes the read below come from what was persisted.
        AppPreferences.getInstance().close();
        AppPreferences.getInstance().init(RuntimeEnvironment.getApplication(), String.valueOf(me.uid));
        MatchSetting read = MatchSetting.fromJson(AppPreferences.getInstance().getString("KEY_MATCH_SETTING"));
        // Comparing the two JSON strings checks that every field survives the round trip.
        assertEquals(chosen.toJson(), read.toJson());
        // Unparsable JSON yields the same settings as a default MatchSetting rather than throwing.
        assertEquals(new MatchSetting().toJson(), MatchSetting.fromJson("{broken").toJson());
    }
}
