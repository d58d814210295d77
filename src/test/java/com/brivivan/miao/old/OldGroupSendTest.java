/*
 * Tests group send end to end, with the device camera replaced by PhotoCamera. withHerChat matches
 * two users, logs one in and waits until her chat entry reaches ChatEntryManager, so the friend
 * picker has a row for her. From there a photo is either taken in GroupCameraActivity and
 * captioned in GroupSendActivity, or written to the cache dir and passed to
 * SelectFriendSendActivity through its filepath and content extras. Each test then reads what the
 * stub IM server kept for each recipient. Where the moments row was picked, it also fetches the
 * moment list over HTTP.
 */
package com.brivivan.miao.old;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.brivivan.miao.R;
import com.brivivan.miao.activity.GroupCameraActivity;
import com.brivivan.miao.activity.GroupSendActivity;
import com.brivivan.miao.activity.MainActivity;
import com.brivivan.miao.activity.SelectFriendSendActivity;
import com.brivivan.miao.model.ChatEntryManager;
import com.brivivan.miao.stubserver.Store;
import com.brivivan.miao.utils.ApiUrls;
import com.brivivan.miao.view.GDRelativeLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Group send: a photo from the group camera, a caption, then to a picked chat and to one's moments at once. */
@Config(shadows = OldGroupSendTest.PhotoCamera.class)
public class OldGroupSendTest extends OldScreenTestCase {

    /** The device's camera: its shutter gives a small JPEG. */
    @Implements(Camera.class)
    public static class PhotoCamera extends ShadowCamera {
        /**
         * Builds a blank 64 by 48 RGB image, encodes it as JPEG in memory and hands the bytes
         * straight to the jpeg callback, so the activity's saving path runs on real image data;
         * the shutter and raw callbacks are never called, and the Camera argument passed is null.
         */
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", out);
                jpeg.onPictureTaken(out.toByteArray(), null);
            } catch (java.io.IOException e) {
                // takePicture declares no checked exception, so an encoding failure is rethrown
                // unchecked and fails the test.
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets frames pass until the screen is laid out as the condition asks. */
    private void laidOut(Callable<Boolean> condition) throws Exception {
        // Each poll first advances the main looper by 20 ms so layout passes and posted work run;
        // without that the condition could be re-checked against a screen that never changes.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.call();
        });
    }

    /** Me logged in and on the main screen, her chat on my phone. */
    private MainActivity withHerChat(Store.User me, Store.User her) throws Exception {
        // The match is made before login so it already exists when the app first loads its friend
        // list.
        matched(her, me);
        loggedIn(me);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        String uid = String.valueOf(her.uid);
        // the chat connection tells the friend-list version: the match and her profile are fetched
        waitFor(() -> ChatEntryManager.getInstance().getChatEntries().stream().anyMatch(e -> uid.equals(e.getUid())));
        // Drains every started intent queued so far, so a test's next awaitStarted sees only what
        // its own click opened.
        while (nextStarted() != null) {
            // screens started on the way in (the guide)
        }
        return main;
    }

    @Test
    public void photoWithCaptionGoesToAPickedChatAndToTheMoments() throws Exception {
        Store.User me = person("13800000401", "小明", "1");
        Store.User her = person("13800000402", "小红", "2");
        MainActivity main = withHerChat(me, her);

        main.findViewById(R.id.groupsend_iv).performClick();
        Intent cameraIntent = awaitStarted();
        assertEquals(GroupCameraActivity.class.getName(), target(cameraIntent));
        // Robolectric reports no camera unless told; one camera info and the camera feature are
        // registered before the activity is built so it finds a camera to open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        GroupCameraActivity camera = Robolectric.buildActivity(GroupCameraActivity.class, cameraIntent).setup().get();
        // The shutter is pressed only once the activity holds its camera, or there would be
        // nothing to take the picture with.
        waitFor(() -> camera.camera != null);
        camera.findViewById(R.id.paizhao).performClick();
        Intent sendIntent = awaitStarted();
        assertEquals(GroupSendActivity.class.getName(), target(sendIntent));

        // a caption typed over the photo counts once the keyboard goes down
        GroupSendActivity send = Robolectric.buildActivity(GroupSendActivity.class, sendIntent).setup().get();
        send.findViewById(R.id.headerbg).performClick();
        ((EditText) send.findViewById(R.id.inputcontent)).setText("周末快乐");
        GDRelativeLayout window = (GDRelativeLayout) send.findViewById(R.id.gd_send_main);
        // The real size is needed first, because the resize below reuses the window's own width
        // and height.
        laidOut(() -> window.getHeight() > 0);
        int w = window.getWidth(), h = window.getHeight();
        // Halving the height and restoring it stands for the keyboard going up and then down, the
        // event the caption waits for.
        window.layout(0, 0, w, h / 2);
        window.layout(0, 0, w, h);
        send.findViewById(R.id.sendw).performClick();
        Intent pickIntent = awaitStarted();
        assertEquals(SelectFriendSendActivity.class.getName(), target(pickIntent));

        // the first row posts to one's moments, the next is her chat
        SelectFriendSendActivity pick = Robolectric.buildActivity(SelectFriendSendActivity.class, pickIntent).setup().get();
        ListView rows = (ListView) pick.findViewById(R.id.grouplist);
        laidOut(() -> rows.getChildCount() > 1);
        // Row 0 takes a plain click on its own view, while row 1 goes through the list's item
        // click so the item listener selects her chat.
        rows.getChildAt(0).performClick();
        rows.performItemClick(rows.getChildAt(1), 1, rows.getAdapter().getItemId(1));
        pick.findViewById(R.id.ll_send).performClick();
        // Finishing alone is not enough; the message to her must also have reached the stub server
        // before its content is read.
        waitFor(() -> finishing(pick) && !server.oldIm.keptFor(her.uid).isEmpty());
        // The picker's result code after sending must be exactly 12.
        assertEquals(12, shadowOf(pick).getResultCode());

        JSONObject got = new JSONObject(server.oldIm.keptFor(her.uid).get(0));
        assertEquals("周末快乐", got.getString("text"));
        String img = got.getString("img");
        // Read as her through the stub HTTP API: the newest moment must carry the same caption and
        // the same stored image path as the chat message.
        JSONObject moment = new JSONObject(asClient(her, "/moment/list", "fuid=" + me.uid))
                .getJSONObject("data").getJSONArray("moments").getJSONObject(0);
        assertEquals("周末快乐", moment.getString("content"));
        assertEquals(img, moment.getString("img"));
        // the picture loads from the older image host, which the server setting points here
        assertNotNull(ImageLoader.getInstance().loadImageSync(ApiUrls.IMAGE_HOST + img));
    }

    @Test
    public void aPhotoForChatsOnlyIsStoredBeforeItGoes() throws Exception {
        Store.User me = person("13800000403", "小明", "1");
        Store.User her = person("13800000404", "小红", "2");
        withHerChat(me, her);
        // A JPEG written to the cache dir and passed by path, with an empty caption, lets the
        // picker start without the camera screens.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.jpg");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        Intent intent = new Intent().putExtra("filepath", photo.getPath()).putExtra("content", "");
        SelectFriendSendActivity pick = Robolectric.buildActivity(SelectFriendSendActivity.class, intent).setup().get();
        ListView rows = (ListView) pick.findViewById(R.id.grouplist);
        laidOut(() -> rows.getChildCount() > 1);
        // Only row 1, her chat, is picked; the moments row is left unselected.
        rows.performItemClick(rows.getChildAt(1), 1, rows.getAdapter().getItemId(1));
        pick.findViewById(R.id.ll_send).performClick();
        waitFor(() -> !server.oldIm.keptFor(her.uid).isEmpty());
        // she gets the stored picture's path, not a path on my phone
        String img = new JSONObject(server.oldIm.keptFor(her.uid).get(0)).getString("img");
        assertNotNull(ImageLoader.getInstance().loadImageSync(ApiUrls.IMAGE_HOST + img));
    }

    @Test
    public void aPhotoGoesOnlyToTheOneChatPicked() throws Exception {
        Store.User me = person("13800000405", "小明", "1");
        Store.User other = person("13800000406", "小兰", "2");
        Store.User her = person("13800000407", "小红", "2");
        // A second match made before login; the wait below makes sure the picker lists both chats.
        matched(other, me);
        withHerChat(me, her);
        String otherUid = String.valueOf(other.uid);
        waitFor(() -> ChatEntryManager.getInstance().getChatEntries().stream().anyMatch(e -> otherUid.equals(e.getUid())));
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.jpg");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        Intent intent = new Intent().putExtra("filepath", photo.getPath()).putExtra("content", "");
        SelectFriendSendActivity pick = Robolectric.buildActivity(SelectFriendSendActivity.class, intent).setup().get();
        ListView rows = (ListView) pick.findViewById(R.id.grouplist);
        // More than two children means the moments row plus both chats are laid out.
        laidOut(() -> rows.getChildCount() > 2);
        // her row, whichever of the two chats comes first
        int at = -1;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (withText(rows.getChildAt(i), "小红") != null) at = i;
        }
        rows.performItemClick(rows.getChildAt(at), at, rows.getAdapter().getItemId(at));
        pick.findViewById(R.id.ll_send).performClick();
        waitFor(() -> !server.oldIm.keptFor(her.uid).isEmpty());
        // Checked after hers has arrived: the other chat's kept list must still be empty.
        assertTrue(server.oldIm.keptFor(other.uid).isEmpty());
    }
}
