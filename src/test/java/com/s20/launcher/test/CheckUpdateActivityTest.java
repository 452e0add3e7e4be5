/*
 * Drives the update-check screen through its modes and checks the texts it shows in order and what
 * its buttons start. Each test starts the screen with Starter.start. Expected server addresses are
 * built from the StubServerRule base. Stored notice and update-log values are written into the
 * "update_prefs" preferences before the start, because the screen reads them when it opens.
 */
package com.s20.launcher.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.s20.launcher.cool.R;
import com.s20.launcher.util.HttpHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CheckUpdateActivityTest {
    private static final String SCREEN = "com.s20.launcher.update.CheckUpdateActivity";
    /**
     * The rule's server base forms the expected download address below, so the download test
     * depends on this rule.
     */
    @Rule
    public final StubServerRule stub = new StubServerRule();
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences updatePrefs = app.getSharedPreferences("update_prefs", Context.MODE_PRIVATE);

    @Test
    public void newerVersionShowsItsChangeLogAndDownloadButton() throws Exception {
        // No version code is set here, so the installed package counts as older than the served
        // release. The screen therefore shows the change log with Download and Play Store buttons.
        Starter.Report r = Starter.start(SCREEN, null, null, null);
        assertEquals(Arrays.asList("Check for updates", "Version 2.0\nApps in the notification toolbar",
                "Download", "Play Store"), r.texts);

        // Clicking btn_cancel is what starts the APK download as a VIEW intent. The click also
        // finishes the screen.
        r.activity.findViewById(R.id.btn_cancel).performClick();
        Intent download = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(stub.server.base() + "/kklauncher/update/S20Launcher.apk", download.getDataString());
        assertTrue(r.activity.isFinishing());
    }

    @Test
    public void sameVersionIsTheLatest() throws Exception {
        // Raising the installed version code to 200 makes the app count as current. Only the
        // latest-version message and Close remain.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 200;
        Starter.Report r = Starter.start(SCREEN, null, null, null);
        assertEquals(Arrays.asList("Check for updates", "This is the latest version.", "Close"), r.texts);
    }

    @Test
    public void unreachableServerToastsAndCloses() throws Exception {
        // Points the HttpHelper server property at loopback port 1, where nothing is expected to
        // answer. The check fails, so the screen toasts and finishes.
        System.setProperty(HttpHelper.SERVER_PROPERTY, "127.0.0.1:1");
        Starter.Report r = Starter.start(SCREEN, null, null, null);
        assertEquals("Could not check for updates", r.toast);
        assertTrue(r.activity.isFinishing());
    }

    @Test
    public void noticeShowsTheStoredMessageUntilDismissed() throws Exception {
        // The value is written with commit, which is synchronous, so it is stored before the
        // screen reads it.
        updatePrefs.edit().putString("notice_show_msg", "Maintenance tonight").commit();
        // The push-message extra switches the screen to notice mode. Clicking btn_mid must clear
        // the stored message and close the screen.
        Starter.Report r = Starter.start(SCREEN, null, null, "extra_push_message:bool=true");
        assertEquals(Arrays.asList("Notice", "Maintenance tonight", "Close"), r.texts);
        r.activity.findViewById(R.id.btn_mid).performClick();
        assertNull(updatePrefs.getString("notice_show_msg", null));
        assertTrue(r.activity.isFinishing());
    }

    @Test
    public void updateLogShowsTheStoredLogWithAStoreButton() throws Exception {
        // The stored log holds HTML. It is shown as plain text, so "<b>Version 2.0</b> is faster"
        // reads "Version 2.0 is faster".
        updatePrefs.edit().putString("pref_update_log", "<b>Version 2.0</b> is faster").commit();
        Starter.Report r = Starter.start(SCREEN, null, null, "EXTRA_UPDATE_LOG_DIRECT:bool=true");
        assertEquals(Arrays.asList("Check for updates", "Version 2.0 is faster", "Play Store"), r.texts);
        // btn_ok opens the store page for the app's own package through a market: URI.
        r.activity.findViewById(R.id.btn_ok).performClick();
        assertEquals("market://details?id=com.s20.launcher.cool",
                shadowOf(app).getNextStartedActivity().getDataString());
    }
}
