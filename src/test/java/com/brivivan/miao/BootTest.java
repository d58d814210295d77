package com.brivivan.miao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BootTest {
    @Test
    public void boots() {
        assertEquals("com.brivivan.miao.base.AppApplication", RuntimeEnvironment.getApplication().getClass().getName());
    }
}
