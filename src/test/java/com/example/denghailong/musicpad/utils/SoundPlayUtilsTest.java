/*
 * Checks that calling SoundPlayUtils.init a second time returns the same instance instead of
 * building a new pool.
 */
package com.example.denghailong.musicpad.utils;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The shared SoundPool of the pad sounds. */
@RunWith(RobolectricTestRunner.class)
public class SoundPlayUtilsTest {

    @Test
    public void initTwiceKeepsOnePool() {
        Context context = RuntimeEnvironment.getApplication();
        SoundPlayUtils first = SoundPlayUtils.init(context);

        assertNotNull(first);
        assertSame(first, SoundPlayUtils.init(context));
        // release() is called so the shared instance does not carry into later tests in the same
        // JVM.
        SoundPlayUtils.release();
    }
}
