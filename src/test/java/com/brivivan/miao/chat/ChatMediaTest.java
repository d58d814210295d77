/*
 * Sends media through the chat screen against the IM server. Two picked photos and a voice
 * recording must each be uploaded under /files/ and reach state 2. Separately, the picker chain of
 * folder list, photo grid and large-view dialog must survive a rotation. Gallery is registered
 * under the media store authority so the folder picker's queries land on it.
 */
package com.brivivan.miao.chat;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.brivivan.miao.R;
import com.brivivan.miao.entity.MessageEntity;
import com.brivivan.miao.im.ImTestCase;
import com.brivivan.miao.im.mediacontraller.IMMessageMediaContraller;
import com.brivivan.miao.stubserver.Store;
import com.brivivan.miao.ui.msg.MessageActivity;
import com.brivivan.miao.ui.widget.imagepicker.ImagePickerFolderActivity;
import com.brivivan.miao.ui.widget.imagepicker.ViewPickerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChatMediaTest extends ImTestCase {

    /** Two pictures picked together from the album and a recorded voice are uploaded, then sent and stored as sent. */
    @Test
    public void pictureAndVoiceAreUploadedThenSent() throws Exception {
        // Marks external storage as mounted before any screen reads its state.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Store.User peer = user("13800000002", "pw", "小红");
        Store.User me = signIn("13800000001", "我");
        startHome(me);
        MessageActivity chat = Robolectric.buildActivity(MessageActivity.class, new Intent()
                .putExtra("userId", "" + peer.uid).putExtra("userName", "小红")).setup().get();

        // The picked files only need to exist and hold some bytes; their contents are not real
        // images.
        ArrayList<String> picked = new ArrayList<>();
        for (String name : new String[]{"photo1.jpg", "photo2.jpg"}) {
            File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            Files.write(photo.toPath(), "jpeg bytes".getBytes());
            picked.add(photo.getPath());
        }
        chat.findViewById(R.id.btn_photo).performClick();
        // The picker is never run. Its result is faked by handing the started intent back with an
        // all_path list, as if both photos had been chosen.
        Intent picker = shadowOf(chat).getNextStartedActivity();
        assertEquals(ImagePickerFolderActivity.class.getName(), target(picker));
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("all_path", picked));
        // Both picture messages must reach state 2, the state these tests treat as sent, before
        // their URLs are checked.
        waitFor(() -> history(me, peer).size() == 2 && history(me, peer).get(0).getMessageState() == 2
                && history(me, peer).get(1).getMessageState() == 2);
        assertTrue(history(me, peer).get(0).getImageUrl().contains("/files/"));
        assertTrue(history(me, peer).get(1).getImageUrl().contains("/files/"));

        View mic = chat.findViewById(R.id.iv_voice_recording);
        // A raw ACTION_DOWN on the mic view starts recording, and the test then reaches the
        // recorder through the private mMediaContraller field.
        mic.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
        Field f = MessageActivity.class.getDeclaredField("mMediaContraller");
        f.setAccessible(true);
        IMMessageMediaContraller recorder = (IMMessageMediaContraller) f.get(chat);
        Files.write(new File(recorder.mRecordFileName).toPath(), "amr bytes".getBytes()); // what the microphone records
        // Shifting the start time back, instead of waiting, makes the release measure a 2-second
        // recording, which is checked below as voiceTime 2.
        recorder.mStartRecorderTime -= 2000; // the button is held for two seconds
        mic.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        waitFor(() -> history(me, peer).size() == 3 && history(me, peer).get(2).getMessageState() == 2);
        MessageEntity voice = history(me, peer).get(2);
        assertEquals(2, voice.getVoiceTime());
        assertTrue(voice.getVoiceUrl().contains("/files/"));
        // Three 513 frames reach the server: one per picture and one for the voice.
        assertEquals(3, server.im.sessions().frames(513));
    }

    /** The phone rotates while a photo of the picker is open large: nothing crashes and the large view is closed. */
    @Test
    public void pickerSurvivesRotationWithAPhotoOpen() throws Exception {
        Store.User peer = user("13800000002", "pw", "小红");
        Store.User me = signIn("13800000001", "我");
        startHome(me);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Camera/photo1.jpg");
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), "jpeg bytes".getBytes());
        // photos is a static field read on every query, so it is set before the picker screens
        // query the provider.
        Gallery.photos = new String[]{photo.getPath()};
        // Registers Gallery under MediaStore.AUTHORITY, so queries on media store URIs are
        // answered by it.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        MessageActivity chat = Robolectric.buildActivity(MessageActivity.class, new Intent()
                .putExtra("userId", "" + peer.uid).putExtra("userName", "小红")).setup().get();

        chat.findViewById(R.id.btn_photo).performClick();
        // Each picker screen is built from the intent the previous one started, chaining chat,
        // folder list and photo grid.
        ImagePickerFolderActivity folders = Robolectric.buildActivity(ImagePickerFolderActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        ((ListView) folders.findViewById(R.id.lv_list)).performItemClick(null, 0, 0);
        ActivityController<ViewPickerActivity> picker = Robolectric.buildActivity(ViewPickerActivity.class,
                shadowOf(folders).getNextStartedActivity()).setup();
        GridView grid = picker.get().findViewById(R.id.gv_gallery);
        grid.performItemClick(null, 0, 0);
        // Idling runs the pending work that shows the large-view dialog fragment, which is then
        // looked up by its "dialog" tag.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((DialogFragment) picker.get().getSupportFragmentManager().findFragmentByTag("dialog")).getDialog().isShowing());

        // After recreate, the test requires that no dialog fragment remains under the tag and that
        // the rebuild does not crash.
        picker.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(picker.get().getSupportFragmentManager().findFragmentByTag("dialog"));
    }

    /** The phone's media store, listing the photos on it. */
    public static class Gallery extends ContentProvider {
        /**
         * Photo paths, listed in this order; the default is empty, so the provider lists no photos
         * until the field is set.
         */
        static String[] photos = {};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes the caller's projection as its columns, and each row gives two
            // values: an id counting from 1, then the path. MatrixCursor requires a row's length
            // to match the column count.
            MatrixCursor c = new MatrixCursor(projection);
            for (int i = 0; i < photos.length; i++) {
                c.addRow(new Object[]{i + 1, photos[i]});
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // Only query returns data; the other operations return null or 0.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
