package com.s20.launcher.test.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import androidx.appcompat.app.AlertDialog;

import com.s20.launcher.test.Starter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class RestoreBackupFileHandlerTest {
    static final String PREFS = "<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n"
            + "<map><string name=\"pref_icon_shape\">star</string></map>\n";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    Activity open(String name) throws Exception {
        File zip = new File(tmp.getRoot(), name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("shared_prefs/com.s20.launcher.cool_preferences.xml"));
            out.write(PREFS.getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("../evil.txt"));
            out.write(1);
        }
        Intent view = new Intent(Intent.ACTION_VIEW, Starter.serveFile(zip)).setClassName(
                RuntimeEnvironment.getApplication(), "com.s20.launcher.setting.RestoreBackupFileHandler");
        return Starter.start(view).activity;
    }

    @Test
    public void yesPutsTheSettingsBackAndRestartsTheLauncher() throws Exception {
        Activity a = open("home.CoolS20Backup");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Starter.idle();
        assertTrue(a.isFinishing());

        File restored = new File(a.getApplicationInfo().dataDir, "shared_prefs/com.s20.launcher.cool_preferences.xml");
        assertEquals(PREFS, new String(Files.readAllBytes(restored.toPath()), StandardCharsets.UTF_8));
        assertFalse("an entry pointing outside is refused", new File(a.getExternalCacheDir(), "evil.txt").exists());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.s20.launcher.Launcher", restart.getComponent().getClassName());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void noClosesAndOtherFilesAreRefused() throws Exception {
        Activity a = open("home.CoolS20Backup");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Starter.idle();
        assertTrue(a.isFinishing());
        assertFalse(new File(a.getApplicationInfo().dataDir, "shared_prefs/com.s20.launcher.cool_preferences.xml").exists());

        Activity other = open("home.zip");
        assertEquals("Invalid file", ShadowToast.getTextOfLatestToast());
        assertTrue(other.isFinishing());
    }
}
