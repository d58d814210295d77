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
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CameraScreenTest extends AppTestCase {

    /**
     * The full-screen camera hands its caption back to the caller. The camera stand-in has no device, so the
     * shutter takes no picture and the returned path stays empty.
     */
    @Test
    public void captionComesBackToTheCaller() throws Exception {
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class,
                new Intent().putExtra("path", "/sdcard/chat.jpg")).setup().get();
        camera.findViewById(R.id.iv_ok).performClick();
        assertEquals(View.GONE, camera.findViewById(R.id.rl_content).getVisibility());
        ((EditText) camera.findViewById(R.id.et_content)).setText("看这里");
        camera.findViewById(R.id.iv_send).performClick();
        assertTrue(camera.isFinishing());
        ShadowActivity shadow = shadowOf(camera);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("看这里", shadow.getResultIntent().getStringExtra("content"));
        assertNull(shadow.getResultIntent().getStringExtra("path"));
    }
}
