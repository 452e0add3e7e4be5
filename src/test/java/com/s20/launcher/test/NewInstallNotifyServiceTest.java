/*
 * Checks the window the new-install service adds for a just-installed app. The window shows the
 * app's name, closes on back, and on a tap opens the app and removes itself. Windows are read from
 * Robolectric's shadow window manager.
 */
package com.s20.launcher.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewInstallNotifyServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns the views currently added to the window manager. Index 0 is the service's window in
     * these tests.
     */
    private List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    /**
     * Installs Notes first because the service looks up the package named in extra_pkg.
     */
    private Starter.Report recommendNotes() throws Exception {
        Starter.installApp("Notes", "com.example.notes", "com.example.notes.Main");
        return Starter.start("com.s20.launcher.NewInstallNotifyService", null, null, "extra_pkg=com.example.notes");
    }

    @Test
    public void showsTheNewAppUntilBackClosesIt() throws Exception {
        Starter.Report r = recommendNotes();
        assertEquals(Arrays.asList("Notes"), r.texts);

        // Back goes to the window's root view. The window must then be removed and the service
        // must stop itself.
        windows().get(0).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Starter.idle();
        assertTrue(windows().isEmpty());
        assertTrue(shadowOf(r.service).isStoppedBySelf());
    }

    @Test
    public void aTapOpensTheApp() throws Exception {
        recommendNotes();
        windows().get(0).performClick();
        Starter.idle();
        // flattenToShortString writes the class relative to its package, so com.example.notes.Main
        // shows as "com.example.notes/.Main".
        assertEquals("com.example.notes/.Main", shadowOf(app).getNextStartedActivity().getComponent().flattenToShortString());
        assertTrue(windows().isEmpty());
    }
}
