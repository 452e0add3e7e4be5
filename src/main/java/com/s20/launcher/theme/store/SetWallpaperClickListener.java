/*
 * Streams the file of the viewer's current page into the system wallpaper. Only when that succeeds
 * does it return RESULT_OK with order=finish and close the viewer.
 */
package com.s20.launcher.theme.store;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.view.View;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Sets the shown wallpaper and closes the store's chain of screens ({@code order=finish}).
 */
class SetWallpaperClickListener implements View.OnClickListener {
    private final WallpaperViewPagerActivity activity;

    SetWallpaperClickListener(WallpaperViewPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String path = activity.pagerAdapter.pathAt(activity.viewPager.getCurrentItem());
        // A page without a file leaves the viewer open with nothing set.
        if (path == null) {
            return;
        }
        try (InputStream in = new FileInputStream(path)) {
            WallpaperManager.getInstance(activity).setStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            // On a read or set failure the viewer stays open and no result is sent.
            return;
        }
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("order", "finish"));
        activity.finish();
    }
}
