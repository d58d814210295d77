/*
 * Robolectric tests of the album on the profile edit screen. A photo comes back from the crop
 * screen as a file URI and is uploaded to the stub server, whose files folder is then read to
 * check the bytes. Deletion goes through the slot's menu and a confirm dialog, and reordering goes
 * through a long press and a synthetic drag. Other tests cut the network by pointing the server
 * address at a closed port; they check that a failed upload removes its slot and enables Done
 * again, and that the only photo is not deleted.
 */
package com.brivivan.miao.profile;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.brivivan.miao.R;
import com.brivivan.miao.entity.MediaInfo;
import com.brivivan.miao.ui.detail.UserInfoEditActivity;
import com.brivivan.miao.ui.widget.imagecrop.ImageCropActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Album photos on the profile edit screen: add (signed upload), delete, reorder, save, shown again. */
public class ProfilePhotosTest extends ProfileTestCase {

    /**
     * The image view inside a slot container; clicking it opens that slot's menu dialog.
     */
    private static View slot(Activity edit, int id) {
        return edit.findViewById(id).findViewById(R.id.view_photo_img);
    }

    /**
     * The resource URLs from the photo fragment's list, in display order.
     */
    private static List<String> shown(UserInfoEditActivity edit) {
        List<String> urls = new ArrayList<>();
        for (MediaInfo m : photos(edit).getPhotos()) urls.add(m.getResource());
        return urls;
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void addDeleteAndReorderPhotosThenSaveTheAlbum() throws Exception {
        signIn().album.add(photo(server.baseUrl() + "/files/b.jpg"));
        String a = server.baseUrl() + "/files/a.jpg";
        UserInfoEditActivity edit = openEdit();
        waitFor(() -> shown(edit).size() == 2);

        // add: the empty third slot, "add photo", the cropped picture comes back
        slot(edit, R.id.image3).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.menu_top).performClick();
        Intent crop = shadowOf(edit).getNextStartedActivity();
        assertEquals(ImageCropActivity.class.getName(), target(crop));
        File jpg = new File(RuntimeEnvironment.getApplication().getCacheDir(), "crop.jpg");
        Files.write(jpg.toPath(), "jpeg bytes".getBytes());
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpg)));
        // The upload is asynchronous; the new URL under /files starts with u, and the rest of it
        // is the file name in server.files that is read below.
        waitFor(() -> shown(edit).size() == 3 && shown(edit).get(2).startsWith(server.baseUrl() + "/files/u"));
        String added = shown(edit).get(2);
        assertTrue(edit.findViewById(R.id.right).isEnabled());
        assertEquals("jpeg bytes", new String(Files.readAllBytes(
                new File(server.files, added.substring((server.baseUrl() + "/files/").length())).toPath())));

        // delete the second photo
        slot(edit, R.id.image2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.menu_top).performClick();
        // The menu's top choice, then the confirm dialog's OK, removes the photo.
        ShadowDialog.getLatestDialog().findViewById(R.id.dilaog_button_ok).performClick();
        assertEquals(2, shown(edit).size());

        // reorder: long-press the added photo (now second) and drag it onto the head slot
        View from = slot(edit, R.id.image2), head = slot(edit, R.id.image1);
        int[] h = new int[2];
        head.getLocationOnScreen(h);
        float x = from.getWidth() / 2f, y = from.getHeight() / 2f;
        // where the finger puts the lifted copy's centre (8 px trimmed, 40 px above the finger) on the head's centre
        float tx = x + h[0] + head.getWidth() / 2f - (from.getWidth() - 8) / 2f;
        // Worked example: with both slots 200 px square, the head at screen (0, 0) and the finger
        // at (100, 100), tx = 100 + 0 + 100 − 96 = 104 and ty = 100 + 0 + 100 + 40 − 96 = 144.
        float ty = y + h[1] + head.getHeight() / 2f + 40 - (from.getHeight() - 8) / 2f;
        touch(from, MotionEvent.ACTION_DOWN, x, y);
        // The long click follows the down event at the same point, as in a real long press.
        from.performLongClick();
        for (float[] p : new float[][]{{x, y}, {tx, ty}, {tx, ty}}) {
            touch(from, MotionEvent.ACTION_MOVE, p[0], p[1]);
            ShadowLooper.idleMainLooper(); // the lifted copy's window is laid out
        }
        touch(from, MotionEvent.ACTION_UP, tx, ty);
        // After the drop the added photo leads and a.jpg follows; this is the order saved below.
        assertEquals(added, shown(edit).get(0));
        assertEquals(a, shown(edit).get(1));

        save(edit);
        assertEquals(2, me.album.size());
        assertEquals(added, me.album.get(0).get("resource"));
        assertEquals(a, me.album.get(1).get("resource"));

        UserInfoEditActivity again = openEdit();
        waitFor(() -> shown(again).size() == 2);
        assertEquals(added, shown(again).get(0));
    }

    /** Adds a photo in this empty slot while the network is gone; the upload fails. */
    private void addWithoutNetwork(UserInfoEditActivity edit, int slotId) throws Exception {
        slot(edit, slotId).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.menu_top).performClick();
        Intent crop = shadowOf(edit).getNextStartedActivity();
        File jpg = new File(RuntimeEnvironment.getApplication().getCacheDir(), "crop.jpg");
        Files.write(jpg.toPath(), "jpeg bytes".getBytes());
        int closed;
        // Port 0 takes a free port, and closing the socket when the try ends frees it again, so
        // nothing listens at the address set next.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closed = s.getLocalPort();
        }
        System.setProperty("miao.server", "http://127.0.0.1:" + closed); // the network goes away
        // The property is set before the result arrives, so the upload that follows goes to the
        // closed port.
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpg)));
    }

    @Test
    public void aFailedUploadTakesTheNewSlotBackAndFreesDone() throws Exception {
        signIn();
        UserInfoEditActivity edit = openEdit();
        waitFor(() -> shown(edit).size() == 1);
        addWithoutNetwork(edit, R.id.image2);
        assertEquals(2, shown(edit).size());
        // Right after the result, the new slot is already shown and Done is disabled while the
        // upload runs.
        assertFalse(edit.findViewById(R.id.right).isEnabled());
        waitFor(() -> edit.findViewById(R.id.right).isEnabled());
        // The failed upload takes its slot back, leaving only the first photo.
        assertEquals(1, shown(edit).size());
    }

    /** With no photo yet, a failed upload of the first one leaves the album empty and Done free. */
    @Test
    public void aFailedFirstUploadLeavesTheAlbumEmpty() throws Exception {
        signIn().album.clear();
        UserInfoEditActivity edit = openEdit();
        addWithoutNetwork(edit, R.id.image1);
        waitFor(() -> edit.findViewById(R.id.right).isEnabled());
        assertEquals(0, shown(edit).size());
    }

    /** A user with no photo edits the description and saves: the screen closes, the server has it. */
    @Test
    public void withoutPhotosAnEditIsSaved() throws Exception {
        signIn().album.clear();
        UserInfoEditActivity edit = openEdit();
        ((EditText) edit.findViewById(R.id.userinfo_edit_des_edt)).setText("喜欢拍照");
        save(edit);
        assertEquals("喜欢拍照", me.description);
    }

    @Test
    public void theLastPhotoCannotBeDeleted() throws Exception {
        signIn();
        UserInfoEditActivity edit = openEdit();
        waitFor(() -> shown(edit).size() == 1);
        slot(edit, R.id.image1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.menu_bottom).performClick(); // delete the head photo
        // The refusal comes as a toast, and the photo stays.
        assertEquals("请上传更多照片后再执行删除操作！", toast());
        assertEquals(1, shown(edit).size());
    }
}
