/*
 * Runs as an AsyncTask: the background step opens the resolved URL and streams the response
 * straight through a ZipInputStream into the given folder. The main-thread step broadcasts the
 * installed-theme action only on success. Entries are written as they arrive, so a failure partway
 * leaves the entries already written in place.
 */
package com.s20.launcher.theme.store.util;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.s20.launcher.theme.store.ThemeInstalledView;
import com.s20.launcher.util.HttpHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads a theme package (a zip holding the theme's folder) and unpacks it into the themes
 * folder; when done it broadcasts {@link ThemeInstalledView#INSTALLED_THEME_ACTION}.
 */
public class FileHelper extends AsyncTask<Void, Void, Boolean> {
    private final String url;
    private final String path;
    private final Context context;

    public FileHelper(String url, String path, Context context) {
        this.url = url;
        this.path = path;
        // Application context, so the task holds no screen for as long as the download runs.
        this.context = context.getApplicationContext();
    }

    public static long getFileSize(File file) {
        return file.length();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) HttpHelper.resolve(url).openConnection();
            unzip(connection.getInputStream(), new File(path));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // Any IO failure, including an entry outside the folder, returns false, so no
            // broadcast is sent.
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(Boolean done) {
        if (done) {
            context.sendBroadcast(new Intent(ThemeInstalledView.INSTALLED_THEME_ACTION));
        }
    }

    private static void unzip(InputStream input, File dir) throws IOException {
        // The trailing separator makes the prefix test match whole folder names. With the folder
        // /x/themes, a file under /x/themes2 does not start with /x/themes/.
        String dirPath = dir.getCanonicalPath() + File.separator;
        byte[] buffer = new byte[8192];
        try (ZipInputStream zip = new ZipInputStream(input)) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File file = new File(dir, entry.getName());
                // Canonical paths resolve .. parts and links, so an entry name such as ../a lands
                // outside the folder and aborts the whole unpack.
                if (!file.getCanonicalPath().startsWith(dirPath)) {
                    throw new IOException("entry outside the themes folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // A zip may list a file before its folder entry, so parent folders are made here
                // as well.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    int read;
                    // zip.read returns -1 at the end of the current entry, not of the whole
                    // archive, so this loop copies exactly one entry.
                    while ((read = zip.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
            }
        }
    }
}
