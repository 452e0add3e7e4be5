/*
 * Runs WallpaperManager.setStream on a background thread with the file at the first path passed to
 * execute, then calls ThemeInstalledView.finishApplying on the main thread.
 */
package com.s20.launcher.theme.store;

import android.app.WallpaperManager;
import android.os.AsyncTask;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Sets a theme's wallpaper file as the wallpaper, then finishes applying the theme.
 */
class WallpaperLoadTask extends AsyncTask<String, Void, Void> {
    private final ThemeInstalledView view;

    WallpaperLoadTask(ThemeInstalledView view) {
        this.view = view;
    }

    @Override
    protected Void doInBackground(String... paths) {
        try (InputStream in = new FileInputStream(paths[0])) {
            WallpaperManager.getInstance(view.context).setStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        ThemeInstalledView.finishApplying(view);
    }
}
