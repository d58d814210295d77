/*
 * Exercises the chat screen's richer features against the server's store, with ImPeer acting as
 * the peer. Covered are history rows and their long-press menu, a refused message that is retried,
 * unmatch and report from the title menu, received pictures, locations, snaps and gifts, and
 * sending gifts and stickers. Every test calls matched() first, because it fills the me and peer
 * fields that openChat and the history checks read. Rows are read from the list's wrapped adapter,
 * indexed from 0, while list positions count the header as position 0.
 */
package com.brivivan.miao.chatui;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.view.ViewGroup;

import com.brivivan.miao.R;
import com.brivivan.miao.entity.General;
import com.brivivan.miao.entity.MessageInfo;
import com.brivivan.miao.im.ImPeer;
import com.brivivan.miao.im.ImTestCase;
import com.brivivan.miao.stubserver.Store;
import com.brivivan.miao.ui.msg.ImagePagerActivity;
import com.brivivan.miao.ui.msg.MessageActivity;
import com.brivivan.miao.ui.msg.SnapChatActivity;
import com.brivivan.miao.ui.msg.EmoticonSettingActivity;
import com.brivivan.miao.ui.widget.EmoGifGridView;
import com.brivivan.miao.im.db.EmoticonDao;
import com.brivivan.miao.ui.dialog.DialogConfirm;
import com.brivivan.miao.ui.dialog.DialogGift;
import com.brivivan.miao.utils.SPUtils;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chat screen beyond sending text and media (see chat/): history, menus, retry, snaps, pictures, stickers, gifts. */
@SuppressWarnings("unchecked")
public class ChatScreenTest extends ImTestCase {

    /**
     * Set by matched() and read by openChat and the tests; both stay null until matched() runs.
     */
    private Store.User me, peer;

    /** A match of mine online as an IM peer, and my app running. */
    private ImPeer matched() throws Exception {
        peer = user("13800000002", "pw", "小红");
        me = signIn("13800000001", "我");
        server.store.swipe(me, peer, 1);
        server.store.swipe(peer, me, 1);
        // The peer connects before startHome, so it is online when my app starts; the caller owns
        // it and closes it.
        ImPeer p = new ImPeer(server, peer.uid);
        startHome(me);
        return p;
    }

    private MessageActivity openChat() {
        return Robolectric.buildActivity(MessageActivity.class, new Intent()
                .putExtra("userId", "" + peer.uid).putExtra("userName", "小红")).setup().get();
    }

    private static ListAdapter rows(MessageActivity chat) {
        // The list has a header, so its adapter is a HeaderViewListAdapter, and the wrapped
        // adapter yields only the message rows.
        return ((HeaderViewListAdapter) ((ListView) chat.findViewById(R.id.message_list)).getAdapter()).getWrappedAdapter();
    }

    private static View row(MessageActivity chat, int i) {
        ListView list = (ListView) chat.findViewById(R.id.message_list);
        // Builds a fresh view for row i from the adapter instead of taking an on-screen child, so
        // it works whether or not the list has been laid out.
        return rows(chat).getView(i, null, list);
    }

    private static void longPress(MessageActivity chat, int i, int menuItem) {
        ListView list = (ListView) chat.findViewById(R.id.message_list);
        // Row i sits at list position i + 1 because of the header. The listener is called
        // directly, and then the menuItem-th entry of the context dialog is clicked.
        list.getOnItemLongClickListener().onItemLongClick(list, null, i + 1, 0);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_context_list)).performItemClick(null, menuItem, 0);
    }

    private static void menu(MessageActivity chat, int item) {
        // Opens the title bar's menu dialog and clicks the view with the given id inside it.
        chat.findViewById(R.id.img_right_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
    }

    /** The history shows when the chat opens; a message is copied, another deleted, from its context menu. */
    @Test
    public void historyShownThenCopyAndDelete() throws Exception {
        try (ImPeer p = matched()) {
            p.say(me.uid, "m1", "早上好");
            p.say(me.uid, "m2", "吃了吗");
            waitFor(() -> history(me, peer).size() == 2);
            MessageActivity chat = openChat();
            assertEquals(2, rows(chat).getCount());

            // Menu item 0 copies and item 1 deletes, as the following assertions require.
            longPress(chat, 0, 0);
            ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
            assertEquals("早上好", clip.getText().toString());
            longPress(chat, 1, 1);
            assertEquals(1, rows(chat).getCount());
            assertEquals(1, history(me, peer).size());
            assertEquals("早上好", history(me, peer).get(0).getText());
        }
    }

    /** A message the server refused shows as failed; tapping its mark and confirming sends it again. */
    @Test
    public void failedMessageIsRetried() throws Exception {
        try (ImPeer p = matched()) {
            // The peer sends an ET_SET ForbidUser on 514 naming me, and the wait makes sure the
            // server has it before my message goes out, so the send is refused.
            p.write(514, MessageInfo.ForbidUser.newBuilder().setType(General.ESetType.ET_SET).setForbidUser(me.uid).build().toByteArray());
            waitFor(() -> server.im.sessions().frames(514) == 1);
            MessageActivity chat = openChat();
            ((EditText) chat.findViewById(R.id.et_msg)).setText("在吗");
            chat.findViewById(R.id.send_btn).performClick();
            // State 4 is the state the refused message must reach, and its row must then show the
            // failed mark.
            waitFor(() -> history(me, peer).size() == 1 && history(me, peer).get(0).getMessageState() == 4);

            // ET_CLEAR lifts the block so the retry can succeed, and the retry must reuse the same
            // stored message instead of adding another.
            p.write(514, MessageInfo.ForbidUser.newBuilder().setType(General.ESetType.ET_CLEAR).setForbidUser(me.uid).build().toByteArray());
            waitFor(() -> server.im.sessions().frames(514) == 2);
            View failed = row(chat, 0).findViewById(R.id.message_state_failed);
            assertEquals(View.VISIBLE, failed.getVisibility());
            failed.performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.dilaog_button_ok).performClick();
            waitFor(() -> p.count(643) == 1 && history(me, peer).get(0).getMessageState() == 2);
            assertEquals(1, history(me, peer).size());
            assertEquals("在吗", MessageInfo.UserChatRecvRes.parseFrom(p.body(643)).getMsgs(0).getText());
        }
    }

    /** "unmatch" in the chat menu ends the match on the server and closes the chat. */
    @Test
    public void unmatchFromMenu() throws Exception {
        try (ImPeer p = matched()) {
            MessageActivity chat = openChat();
            menu(chat, R.id.menu_top);
            ShadowDialog.getLatestDialog().findViewById(R.id.dilaog_button_ok).performClick();
            // The match must be gone from the store and the chat must be closing, with exactly one
            // 514 frame counted by the server.
            waitFor(() -> !server.store.matched(me.uid, peer.uid) && chat.isFinishing());
            assertEquals(1, server.im.sessions().frames(514));
        }
    }

    /** "report" in the chat menu sends the chosen reason; the server blocks the pair. */
    @Test
    public void reportFromMenu() throws Exception {
        try (ImPeer p = matched()) {
            MessageActivity chat = openChat();
            menu(chat, R.id.menu_middle1);
            android.app.Dialog report = ShadowDialog.getLatestDialog();
            ((ListView) report.findViewById(R.id.dialog_black_lv)).performItemClick(null, 0, 0);
            // The first reason in the list is chosen, and the dialog's left button then submits
            // it.
            report.findViewById(R.id.countdown_left_btn).performClick();
            waitFor(() -> server.store.blocked(me.uid, peer.uid));
        }
    }

    /** A picture received in the chat opens in the image pager. */
    @Test
    public void receivedPictureOpensInPager() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try (ImPeer p = matched()) {
            // The picture is written into the server's files folder, so its URL serves real bytes
            // for the thumbnail download.
            File pic = new File(server.files, "pic.jpg");
            Files.write(pic.toPath(), "jpeg bytes".getBytes());
            String url = server.baseUrl() + "/files/pic.jpg";
            // An ETT_IMAGE message whose text is JSON holding the original and thumbnail URLs,
            // both pointing at the served file.
            p.write(513, MessageInfo.UserChat.newBuilder().setMsgID("m1").setFromID(peer.uid).setToID(me.uid)
                    .setChatType(General.EChatType.ECT_NORMAL).setTextType(General.ETextType.ETT_IMAGE)
                    .setText("{\"originPhotoUrl\":\"" + url + "\",\"thumbnailPhotoUrl\":\"" + url + "\",\"photoType\":1}")
                    .setTime(System.currentTimeMillis()).build().toByteArray());
            // The chat opens only after the thumbnail has been downloaded to a file that exists.
            waitFor(() -> history(me, peer).size() == 1 && history(me, peer).get(0).getThumbPath() != null
                    && new File(history(me, peer).get(0).getThumbPath()).exists());
            MessageActivity chat = openChat();
            row(chat, 0).findViewById(R.id.image_message_content).performClick();
            Intent open = shadowOf(chat).getNextStartedActivity();
            assertEquals(ImagePagerActivity.class.getName(), target(open));
            // The pager must receive the original picture URL in the image_url extra.
            assertEquals(url, open.getStringExtra("image_url"));
            Robolectric.buildActivity(ImagePagerActivity.class, open).setup();
        }
    }

    /** A received location opens in a map app at its coordinates; one without a longitude opens nothing. */
    @Test
    public void receivedLocationOpensInMapApp() throws Exception {
        try (ImPeer p = matched()) {
            long now = System.currentTimeMillis();
            p.write(513, MessageInfo.UserChat.newBuilder().setMsgID("m1").setFromID(peer.uid).setToID(me.uid)
                    .setChatType(General.EChatType.ECT_NORMAL).setTextType(General.ETextType.ETT_DITU)
                    .setText("{\"locationLatitude\":\"39.9\",\"locationLongitude\":\"116.4\",\"locationAddress\":\"天安门\"}")
                    .setTime(now).build().toByteArray());
            // The same place without locationLongitude, timed one second later, so it becomes row
            // 1.
            p.write(513, MessageInfo.UserChat.newBuilder().setMsgID("m2").setFromID(peer.uid).setToID(me.uid)
                    .setChatType(General.EChatType.ECT_NORMAL).setTextType(General.ETextType.ETT_DITU)
                    .setText("{\"locationLatitude\":\"39.9\",\"locationAddress\":\"某处\"}")
                    .setTime(now + 1000).build().toByteArray());
            waitFor(() -> history(me, peer).size() == 2);
            // A handler for geo URIs is installed, so the chat has an app to send the map intent
            // to.
            installAppFor("geo");
            MessageActivity chat = openChat();

            row(chat, 0).findViewById(R.id.map_message_content).performClick();
            Intent open = shadowOf(chat).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, open.getAction());
            // Latitude and longitude form a geo:lat,lng URI, and the address travels as the
            // locationAddress extra.
            assertEquals("geo:39.9,116.4", open.getDataString());
            assertEquals("天安门", open.getStringExtra("locationAddress"));

            row(chat, 1).findViewById(R.id.map_message_content).performClick();
            assertEquals(null, shadowOf(chat).getNextStartedActivity());
        }
    }

    /** A snap photo opens once: seeing it tells the sender, removes it and leaves its row marked seen. */
    @Test
    public void snapOpensOnce() throws Exception {
        try (ImPeer p = matched()) {
            // A snap is an ECT_SNAP message with a compound JSON body naming the picture URL and a
            // caption.
            p.write(513, MessageInfo.UserChat.newBuilder().setMsgID("m1").setFromID(peer.uid).setToID(me.uid)
                    .setChatType(General.EChatType.ECT_SNAP).setTextType(General.ETextType.ETT_COMPOUND).setDisplayType(7)
                    .setText("{\"type\":1,\"res\":\"" + server.baseUrl() + "/files/snap.jpg\",\"txt\":\"看我\"}")
                    .setTime(System.currentTimeMillis()).build().toByteArray());
            waitFor(() -> history(me, peer).size() == 1);
            MessageActivity chat = openChat();
            row(chat, 0).findViewById(R.id.message_snap).performClick();
            Intent open = shadowOf(chat).getNextStartedActivity();
            assertEquals(SnapChatActivity.class.getName(), target(open));
            SnapChatActivity snap = Robolectric.buildActivity(SnapChatActivity.class, open).setup().get();
            // what the image pipeline reports once the picture shows
            Method listener = AbstractDraweeController.class.getDeclaredMethod("getControllerListener");
            listener.setAccessible(true);
            ((ControllerListener<Object>) listener.invoke(((SimpleDraweeView) snap.findViewById(R.id.background_iv))
                    .getController())).onFinalImageSet("snap", null, null);
            // The snap must leave the history and at least one 517 frame must reach the server;
            // the peer's 643 frame then carries an ECT_OPENSTATE message.
            waitFor(() -> history(me, peer).isEmpty() && server.im.sessions().frames(517) >= 1);
            assertEquals(General.EChatType.ECT_OPENSTATE, MessageInfo.UserChatRecvRes.parseFrom(p.body(643)).getMsgs(0).getChatType());
            // Row 0 is rebuilt from the chat's adapter, which still lists the snap; it must read
            // 已看 and have no click listener, so it cannot open again.
            View seen = row(chat, 0).findViewById(R.id.message_snap);
            assertEquals("已看", ((TextView) seen).getText().toString());
            assertFalse(seen.hasOnClickListeners());
        }
    }

    /** A gift from the gift panel is paid with diamonds and goes out as a gift message; without enough diamonds, the top-up prompt opens. */
    @Test
    public void giftIsSentForDiamonds() throws Exception {
        try (ImPeer p = matched()) {
            // The balance is set on the server's user and in the app's cache, so both start at 15.
            me.diamond = 15;
            SPUtils.Impl.setDiamond(15);
            MessageActivity chat = openChat();
            ((RadioButton) chat.findViewById(R.id.rb_gift)).setChecked(true);
            ViewGroup gifts = (ViewGroup) ((ViewGroup) chat.findViewById(R.id.hlv_gift)).getChildAt(0);
            // The panel is filled asynchronously, so the test waits for its three gift views
            // before clicking.
            waitFor(() -> gifts.getChildCount() == 3);
            gifts.getChildAt(1).performClick(); // 30 diamonds: too dear
            assertTrue(ShadowDialog.getLatestDialog() instanceof DialogConfirm);
            gifts.getChildAt(0).performClick(); // 10 diamonds
            // Confirming pays 10 of the 15 diamonds, leaving 5 both on the server and in the
            // cache, and the message text sent is "1".
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_gift_send_gift).performClick();
            waitFor(() -> p.count(643) == 1);
            MessageInfo.UserChat got = MessageInfo.UserChatRecvRes.parseFrom(p.body(643)).getMsgs(0);
            assertEquals(General.ETextType.ETT_GIFT, got.getTextType());
            assertEquals(5, me.diamond);
            assertEquals(5, SPUtils.Impl.getDiamond());
            assertEquals("1", got.getText());
        }
    }

    /** A received gift opens from its message; the first opening brings its glamour, the dialog offers thanks. */
    @Test
    public void receivedGiftOpensWithItsGlamour() throws Exception {
        try (ImPeer p = matched()) {
            // The gift record goes into the store before its message, and the message text "1"
            // matches gift.id.
            Store.Gift gift = new Store.Gift();
            gift.id = 1;
            gift.from = peer.uid;
            gift.to = me.uid;
            gift.goodsId = 2;
            gift.diamond = 30;
            gift.msg = "甜甜的给你";
            server.store.gifts.add(gift);
            p.write(513, MessageInfo.UserChat.newBuilder().setMsgID("g1").setFromID(peer.uid).setToID(me.uid)
                    .setChatType(General.EChatType.ECT_NORMAL).setTextType(General.ETextType.ETT_GIFT)
                    .setText("1").setTime(System.currentTimeMillis()).build().toByteArray());
            waitFor(() -> history(me, peer).size() == 1);
            MessageActivity chat = openChat();
            row(chat, 0).findViewById(R.id.message_gift).performClick();
            // The dialog is waited for, not assumed, because opening the gift goes through the
            // server, as the glamour and taken checks show.
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogGift);
            Dialog opened = ShadowDialog.getLatestDialog();
            assertEquals("+30魅力", ((TextView) opened.findViewById(R.id.tv_dialog_gift_charisma)).getText().toString());
            assertEquals(View.VISIBLE, opened.findViewById(R.id.tv_dialog_gift_send_gift).getVisibility());
            // The gift's 30 diamonds become 30 glamour on my user, and taken is set on the record.
            assertEquals(30, me.glamour);
            assertTrue(gift.taken > 0);
        }
    }

    /** A sticker from a downloaded pack goes out as a sticker message naming its pack. */
    @Test
    public void stickerIsSent() throws Exception {
        try (ImPeer p = matched()) {
            // A pack is downloaded from the emoticon settings screen first, so the chat's sticker
            // tabs include it.
            EmoticonSettingActivity packs = Robolectric.buildActivity(EmoticonSettingActivity.class).setup().get();
            ListView lv = packs.findViewById(R.id.lv_list);
            waitFor(() -> lv.getAdapter() != null && lv.getChildCount() > 0);
            lv.getChildAt(0).findViewById(R.id.tv_down).performClick();
            EmoticonDao dao = new EmoticonDao(RuntimeEnvironment.getApplication());
            // The download count for my uid reaching 1 shows the pack is saved before the chat
            // opens.
            waitFor(() -> dao.queryEpkgDownCount("" + me.uid) == 1);

            MessageActivity chat = openChat();
            ((RadioButton) chat.findViewById(R.id.rb_emo)).setChecked(true);
            ((RadioGroup) chat.findViewById(R.id.rg_emotion_group)).check(2);
            // Tab 2 is checked and idling lets that tab's fragment attach; the view with id 2
            // carries the pack name as its tag, which also serves as the fragment tag.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            String pack = (String) chat.findViewById(2).getTag();
            View tab = chat.getSupportFragmentManager().findFragmentByTag(pack).getView();
            // The sticker pages are a private list of GridViews inside EmoGifGridView, and the
            // first sticker of the first page is clicked.
            Field pages = EmoGifGridView.class.getDeclaredField("list_Views");
            pages.setAccessible(true);
            ((List<GridView>) pages.get(find(tab, EmoGifGridView.class))).get(0).performItemClick(null, 0, 0);
            waitFor(() -> p.count(643) == 1);
            MessageInfo.UserChat got = MessageInfo.UserChatRecvRes.parseFrom(p.body(643)).getMsgs(0);
            assertEquals(General.ETextType.ETT_TIETU, got.getTextType());
            assertEquals(pack, new org.json.JSONObject(got.getText()).getString("emotionPackageName"));
            waitFor(() -> history(me, peer).size() == 1 && history(me, peer).get(0).getMessageState() == 2);
        }
    }

    /**
     * Depth-first search of the view tree, root included, returning the first view of the type, or
     * null when there is none.
     */
    private static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }
}
