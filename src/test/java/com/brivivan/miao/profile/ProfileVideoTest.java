/*
 * A Robolectric test that feeds a video into the album and follows it to the cut screen. A 200 KiB
 * file is written to the cache, and Robolectric's media shadows are given its duration, size and
 * first frame, since they read nothing from the file itself. The picked file's URI goes back to
 * the edit screen and the cut screen shows the video's length. Confirming the cut then fails with
 * a toast and a cancelled result, so the album keeps its one photo and nothing lands in the
 * server's files.
 */
package com.brivivan.miao.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.ui.detail.UserInfoEditActivity;
import com.brivivan.miao.ui.video.VideoCutActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** A video picked for the album opens the cut screen; its transcode stops at the refused ffmpeg licence, nothing is uploaded. */
public class ProfileVideoTest extends ProfileTestCase {

    @Test
    public void pickedVideoOpensTheCutScreenAndStopsAtTheLicence() throws Exception {
        signIn();
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        Files.write(video.toPath(), new byte[200 * 1024]);
        String path = video.getPath();
        // what the device's media framework reads from the file: a 6 s 640x480 video and its first frame
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "6000");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "480");
        ShadowMediaMetadataRetriever.addFrame(path, -1, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        // The player shadow needs its own entry: a 6000 ms duration and a 0 ms preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(6000, 0));

        UserInfoEditActivity edit = openEdit();
        edit.findViewById(R.id.image2).findViewById(R.id.view_photo_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.menu_bottom).performClick(); // add a video
        Intent pick = nextStarted();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));

        Intent[] cutting = new Intent[1];
        VideoCutActivity cut = follow(VideoCutActivity.class, cutting);
        TextView length = (TextView) cut.findViewById(R.id.video_new_cut_txt_time);
        // The 6000 ms shows as 6.0 s once the cut screen has read the video.
        waitFor(() -> "6.0 s".equals(length.getText().toString()));
        assertFalse(cut.isFinishing());

        cut.findViewById(R.id.video_new_txt_enter).performClick();
        waitFor(cut::isFinishing);
        assertEquals("视频生成失败，视频格式不支持", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cut).getResultCode());
        // The cancelled result goes back to the edit screen, which must not add a slot for it.
        back(edit, cutting[0], cut);
        assertEquals(1, photos(edit).getPhotos().size());
        assertFalse(new File(server.files, "u" + me.uid).exists()); // no upload
    }
}
