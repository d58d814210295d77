/*
 * Checks that a snap taken on the camera tab reaches a matched user and nobody else. Likes in both
 * directions make the peer a match, and the stranger gets no swipes. Two ImPeer sockets log in as
 * the peer and the stranger before the home screen starts. The test drives the third tab through
 * its guide, shutter and caption, then parses the peer's frame as protobuf, with its text as JSON
 * mapped to SnapChatEntity.
 */
package com.brivivan.miao.misc;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.brivivan.miao.R;
import com.brivivan.miao.entity.General;
import com.brivivan.miao.entity.MessageInfo;
import com.brivivan.miao.entity.SnapChatEntity;
import com.brivivan.miao.im.ImPeer;
import com.brivivan.miao.im.ImTestCase;
import com.brivivan.miao.stubserver.Store;
import com.brivivan.miao.ui.home.MainActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The camera tab: a photo with a caption goes out as a snap to every match, and to no one else. */
public class CameraSnapTest extends ImTestCase {

    @Test
    public void photoAndCaptionReachTheMatches() throws Exception {
        Store.User peer = user("13800000002", "pw", "小红");
        Store.User stranger = user("13800000003", "pw", "小白");
        Store.User me = signIn("13800000001", "我");
        server.store.swipe(me, peer, 1);
        // The peer's like back completes the match. The stranger has no swipes, so it is not a
        // match.
        server.store.swipe(peer, me, 1);
        // Both peers connect before startHome, so both are online by the time the snap is sent.
        try (ImPeer p = new ImPeer(server, peer.uid); ImPeer s = new ImPeer(server, stranger.uid)) {
            MainActivity home = startHome(me);
            ((ViewGroup) home.findViewById(R.id.viewpagertab)).getChildAt(2).performClick();
            waitFor(() -> ShadowDialog.getLatestDialog() != null);
            ShadowDialog.getLatestDialog().cancel();  // the camera guide

            View shutter = home.findViewById(R.id.iv_ok);
            // The shutter is shown only after the tab has settled, so the test waits for it before
            // clicking.
            waitFor(shutter::isShown);
            shutter.performClick();
            View compose = home.findViewById(R.id.rl_content);
            waitFor(compose::isShown);
            // Once the caption panel shows, the shutter is hidden.
            assertFalse(shutter.isShown());
            ((EditText) compose.findViewById(R.id.et_content)).setText("今天天气真好");
            compose.findViewById(R.id.iv_send).performClick();

            // The peer's single frame with command 643 carries the snap. Its first message is
            // parsed below.
            waitFor(() -> p.count(643) == 1);
            MessageInfo.UserChat chat = MessageInfo.UserChatRecvRes.parseFrom(p.body(643)).getMsgs(0);
            assertEquals(General.EChatType.ECT_SNAP, chat.getChatType());
            SnapChatEntity snap = new Gson().fromJson(chat.getText(), SnapChatEntity.class);
            assertEquals("今天天气真好", snap.getTxt());
            // The snap's resource points at a file uploaded to the stub server's files path; the
            // actual value is printed if the assertion fails.
            assertTrue(snap.getRes(), snap.getRes().startsWith(server.baseUrl() + "/files/"));
            // The stranger is checked only after the peer has received the snap, and has read no
            // frame with command 643.
            assertEquals(0, s.count(643));
        }
    }
}
