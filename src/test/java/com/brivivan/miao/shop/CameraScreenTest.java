/*
 * Checks that CameraActivity writes its picture to the path given in the "path" extra. The caption
 * typed after the shot must come back in the result intent together with that path.
 */
package com.brivivan.miao.shop;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.brivivan.miao.AppTestCase;
import com.brivivan.miao.R;
import com.brivivan.miao.ui.camera.CameraActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CameraScreenTest extends AppTestCase {

    /** The full-screen camera saves its picture where the caller asked and hands it back with the caption. */
    @Test
    public void pictureAndCaptionComeBackToTheCaller() throws Exception {
        // The file is in the app's cache directory, where the activity can write under
        // Robolectric.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "chat.jpg");
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class,
                new Intent().putExtra("path", photo.getPath())).setup().get();
        // Accepting the shot brings up the caption area, which appears asynchronously, so the test
        // waits for it.
        camera.findViewById(R.id.iv_ok).performClick();
        View compose = camera.findViewById(R.id.rl_content);
        waitFor(compose::isShown);
        ((EditText) camera.findViewById(R.id.et_content)).setText("看这里");
        camera.findViewById(R.id.iv_send).performClick();
        // Sending finishes the activity at once, with no server round trip.
        assertTrue(camera.isFinishing());
        ShadowActivity shadow = shadowOf(camera);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("看这里", shadow.getResultIntent().getStringExtra("content"));
        assertEquals(photo.getPath(), shadow.getResultIntent().getStringExtra("path"));
        // A non-empty file proves the picture was written to the requested path.
        assertTrue(photo.length() > 0);
    }
}
