/*
 * Checks the live wallpaper's camera over its engine's lifecycle. The private camera field is read
 * by reflection. The preview must run on the engine's own surface holder, stop when the engine is
 * hidden, and end with the camera released and the field cleared once the surface is destroyed.
 */
package com.s20.launcher.test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class TransparentWpaperServiceTest {

    @Test
    public void previewRunsWhileVisibleAndTheCameraGoesWithTheSurface() throws Exception {
        Starter.Report r = Starter.start("com.s20.wallpaper.TransparentWpaperService", null, null, null);
        // getDeclaredField finds the field whatever its access, and setAccessible lets the test
        // read it; the same Field is read again at the end to see it emptied.
        Field field = r.service.getClass().getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(r.service);
        assertTrue(shadowOf(camera).isPreviewing());
        assertSame(r.engine.getSurfaceHolder(), shadowOf(camera).getPreviewDisplay());

        r.engine.onVisibilityChanged(false);
        assertFalse(shadowOf(camera).isPreviewing());

        r.engine.onSurfaceDestroyed(r.engine.getSurfaceHolder());
        assertTrue(shadowOf(camera).isReleased());
        assertNull(field.get(r.service));
    }
}
