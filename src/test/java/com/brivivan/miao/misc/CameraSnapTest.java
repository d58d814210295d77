package com.brivivan.miao.misc;

import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.brivivan.miao.R;
import com.brivivan.miao.entity.General;
import com.brivivan.miao.entity.MessageInfo;
import com.brivivan.miao.entity.SnapChatEntity;
import com.brivivan.miao.im.ImPeer;
import com.brivivan.miao.im.ImTestCase;
import com.brivivan.miao.stubserver.Store;
import com.brivivan.miao.ui.fragment.CameraFragment;
import com.brivivan.miao.ui.home.MainActivity;
import com.google.gson.Gson;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The camera tab: a photo with a caption goes out as a snap to every match. */
public class CameraSnapTest extends ImTestCase {

    @Test
    public void photoAndCaptionReachTheMatches() throws Exception {
        Store.User peer = user("13800000002", "pw", "小红");
        Store.User me = signIn("13800000001", "我");
        server.store.swipe(me, peer, 1);
        server.store.swipe(peer, me, 1);
        try (ImPeer p = new ImPeer(server, peer.uid)) {
            MainActivity home = startHome(me);
            ((ViewPager) home.findViewById(R.id.vp_pager)).setCurrentItem(2);
            View cam = null;
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f instanceof CameraFragment) cam = f.getView();
            }
            // the camera stand-in has no device: the shutter keeps the screen in capture mode
            cam.findViewById(R.id.iv_ok).performClick();
            assertEquals(View.GONE, cam.findViewById(R.id.rl_content).getVisibility());

            // what the fragment hands on once a picture is saved
            File photo = new File(home.getCacheDir(), "snap.jpg");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            home.sendMoment(photo.getPath(), "今天天气真好");
            waitFor(() -> p.count(643) == 1);
            MessageInfo.UserChat chat = MessageInfo.UserChatRecvRes.parseFrom(p.body(643)).getMsgs(0);
            assertEquals(General.EChatType.ECT_SNAP, chat.getChatType());
            SnapChatEntity snap = new Gson().fromJson(chat.getText(), SnapChatEntity.class);
            assertEquals("今天天气真好", snap.getTxt());
            assertTrue(snap.getRes(), snap.getRes().startsWith(server.baseUrl() + "/files/"));
        }
    }
}
