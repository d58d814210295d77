package com.brivivan.miao.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.brivivan.miao.R;
import com.brivivan.miao.entity.MessageEntity;
import com.brivivan.miao.im.ImTestCase;
import com.brivivan.miao.im.mediacontraller.IMMessageMediaContraller;
import com.brivivan.miao.stubserver.Store;
import com.brivivan.miao.ui.msg.MessageActivity;
import com.brivivan.miao.ui.widget.imagepicker.ImagePickerFolderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChatMediaTest extends ImTestCase {

    /** Two pictures picked together from the album and a recorded voice are uploaded, then sent and stored as sent. */
    @Test
    public void pictureAndVoiceAreUploadedThenSent() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Store.User peer = user("13800000002", "pw", "小红");
        Store.User me = signIn("13800000001", "我");
        startHome(me);
        MessageActivity chat = Robolectric.buildActivity(MessageActivity.class, new Intent()
                .putExtra("userId", "" + peer.uid).putExtra("userName", "小红")).setup().get();

        ArrayList<String> picked = new ArrayList<>();
        for (String name : new String[]{"photo1.jpg", "photo2.jpg"}) {
            File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            Files.write(photo.toPath(), "jpeg bytes".getBytes());
            picked.add(photo.getPath());
        }
        chat.findViewById(R.id.btn_photo).performClick();
        Intent picker = shadowOf(chat).getNextStartedActivity();
        assertEquals(ImagePickerFolderActivity.class.getName(), target(picker));
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("all_path", picked));
        waitFor(() -> history(me, peer).size() == 2 && history(me, peer).get(0).getMessageState() == 2
                && history(me, peer).get(1).getMessageState() == 2);
        assertTrue(history(me, peer).get(0).getImageUrl().contains("/files/"));
        assertTrue(history(me, peer).get(1).getImageUrl().contains("/files/"));

        View mic = chat.findViewById(R.id.iv_voice_recording);
        mic.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
        Field f = MessageActivity.class.getDeclaredField("mMediaContraller");
        f.setAccessible(true);
        IMMessageMediaContraller recorder = (IMMessageMediaContraller) f.get(chat);
        Files.write(new File(recorder.mRecordFileName).toPath(), "amr bytes".getBytes()); // what the microphone records
        recorder.mStartRecorderTime -= 2000; // the button is held for two seconds
        mic.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        waitFor(() -> history(me, peer).size() == 3 && history(me, peer).get(2).getMessageState() == 2);
        MessageEntity voice = history(me, peer).get(2);
        assertEquals(2, voice.getVoiceTime());
        assertTrue(voice.getVoiceUrl().contains("/files/"));
        assertEquals(3, server.im.sessions().frames(513));
    }
}
