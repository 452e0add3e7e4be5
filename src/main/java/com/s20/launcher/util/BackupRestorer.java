package com.s20.launcher.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Puts a launcher backup back: the settings files it holds (its "shared_prefs" folder) replace the
 * app's own. They take effect when the launcher restarts.
 */
public class BackupRestorer {

    /** Returns whether any settings file was put back. */
    public static boolean restore(Context context, File backupDir) throws IOException {
        File[] prefs = new File(backupDir, "shared_prefs").listFiles();
        if (prefs == null) {
            return false;
        }
        File target = new File(context.getApplicationInfo().dataDir, "shared_prefs");
        target.mkdirs();
        boolean restored = false;
        for (File file : prefs) {
            if (file.isFile() && file.getName().endsWith(".xml")) {
                try (InputStream in = new FileInputStream(file);
                     OutputStream out = new FileOutputStream(new File(target, file.getName()))) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
                restored = true;
            }
        }
        return restored;
    }
}
