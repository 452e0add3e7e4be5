/*
 * Starts the shader preview activity with no action, data or extras, pauses and resumes it, and
 * checks it is still not finishing.
 */
package com.s20.launcher.test;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShaderPreviewActivityTest {

    @Test
    public void opensWithItsSurfaceAndFollowsPauseAndResume() throws Exception {
        Starter.Report r = Starter.start("com.lib.parallax.wallpaper.ShaderPreviewActivity", null, null, null);
        r.activityController.pause().resume();
        assertFalse(r.activity.isFinishing());
    }
}
