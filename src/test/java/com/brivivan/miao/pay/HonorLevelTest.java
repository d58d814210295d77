package com.brivivan.miao.pay;

import android.content.Intent;

import com.brivivan.miao.AppTestCase;
import com.brivivan.miao.ui.vip.HonorLevelActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertTrue;

public class HonorLevelTest extends AppTestCase {

    /** With no user to show, the honour screen closes without asking the server for anyone. */
    @Test
    public void withoutAUserTheHonourScreenCloses() {
        assertTrue(Robolectric.buildActivity(HonorLevelActivity.class, new Intent()).setup().get().isFinishing());
    }
}
