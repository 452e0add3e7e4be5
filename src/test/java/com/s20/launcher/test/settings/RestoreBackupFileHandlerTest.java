/*
 * Tests of the backup restore handler, opened with ACTION_VIEW on a backup file. `zip` builds
 * archives in a temporary folder that hold a shared-preferences entry plus optional extra entries.
 * `open` serves them through Starter.serveFile and starts the handler, and `yes` accepts its
 * confirm dialog. The tests cover a restore that relaunches the launcher and kills the process,
 * the refusal cases, and damaged backups that must restore nothing.
 */
package com.s20.launcher.test.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class RestoreBackupFileHandlerTest {
    /**
     * The entry path is relative to the app data directory, and the restored file is expected at
     * the same relative path.
     */
    static final String ENTRY = "shared_prefs/com.s20.launcher.cool_preferences.xml";
    static final String PREFS = "<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n"
            + "<map><string name=\"pref_icon_shape\">star</string></map>\n";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The preferences entry always comes first; each extra name becomes an entry holding the
     * single byte 1.
     */
    File zip(String name, String... more) throws Exception {
        File zip = new File(tmp.getRoot(), name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry(ENTRY));
            out.write(PREFS.getBytes(StandardCharsets.UTF_8));
            for (String entry : more) {
                out.putNextEntry(new ZipEntry(entry));
                out.write(1);
            }
        }
        return zip;
    }

    Activity open(String name) throws Exception {
        // Files are served through Starter.serveFile, because a plain file: Uri is refused, as the
        // refusal test shows.
        return open(Starter.serveFile(zip(name)));
    }

    Activity open(Uri uri) throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, uri).setClassName(
                RuntimeEnvironment.getApplication(), "com.s20.launcher.setting.RestoreBackupFileHandler");
        return Starter.start(view).activity;
    }

    static void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Starter.idle();
    }

    @Test
    public void yesPutsTheSettingsBackAndRestartsTheLauncher() throws Exception {
        // Only names ending in .CoolS20Backup are accepted; the same archive named .zip is
        // refused.
        Activity a = open("home.CoolS20Backup");
        yes();
        assertTrue(a.isFinishing());

        File restored = new File(a.getApplicationInfo().dataDir, ENTRY);
        assertEquals(PREFS, new String(Files.readAllBytes(restored.toPath()), StandardCharsets.UTF_8));

        // Advancing the main looper by 1000 ms runs the delayed relaunch of the launcher and the
        // process kill.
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
        // Answering no must not write the preferences file.
        assertFalse(new File(a.getApplicationInfo().dataDir, "shared_prefs/com.s20.launcher.cool_preferences.xml").exists());

        Activity other = open("home.zip");
        assertEquals("Invalid file", ShadowToast.getTextOfLatestToast());
        assertTrue(other.isFinishing());

        ShadowToast.reset();
        Activity noProvider = open(Uri.fromFile(zip("file.CoolS20Backup")));
        assertEquals("Invalid file", ShadowToast.getTextOfLatestToast());
        assertTrue(noProvider.isFinishing());
    }

    @Test
    public void aBackupThatCannotBeCopiedOrUnpackedWholeRestoresNothing() throws Exception {
        Activity a = open("home.CoolS20Backup");
        yes();
        File restored = new File(a.getApplicationInfo().dataDir, ENTRY);
        // The first restore is undone so that each failing attempt below can be checked by the
        // file staying absent.
        assertTrue(restored.delete());

        File gone = zip("gone.CoolS20Backup");
        // The file is deleted after it is built, so the served Uri points at a missing file.
        gone.delete();
        // An entry named ../evil.txt would resolve outside the directory it is unpacked into.
        File outside = zip("outside.CoolS20Backup", "../evil.txt");
        File cut = zip("cut.CoolS20Backup");
        File bad = zip("bad.CoolS20Backup");
        try (RandomAccessFile f = new RandomAccessFile(cut, "rw")) {
            // Cutting the last 10 bytes breaks the 22-byte end-of-central-directory record that
            // every zip ends with.
            f.setLength(f.length() - 10);
        }
        try (RandomAccessFile f = new RandomAccessFile(bad, "rw")) {
            // 30 is the fixed size of a zip local file header, so the offset lands just past the
            // entry name, in the entry's bytes.
            f.seek(30 + ENTRY.length());
            f.write(0xFF);
        }
        // Each broken backup must end with the error toast and leave no restored file, and each
        // failure message names the file.
        for (File backup : new File[] {gone, outside, cut, bad}) {
            ShadowToast.reset();
            open(Starter.serveFile(backup));
            yes();
            assertEquals(backup.getName(), "Something went wrong", ShadowToast.getTextOfLatestToast());
            assertFalse(backup.getName(), restored.exists());
        }
        // The escaping entry must not have been written into the external cache directory either.
        assertFalse(new File(a.getExternalCacheDir(), "evil.txt").exists());
    }
}
