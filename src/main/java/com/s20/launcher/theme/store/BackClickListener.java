/*
 * Finishes the wallpaper viewer on a back tap; no result is set, so the opener gets a cancelled
 * result.
 */
package com.s20.launcher.theme.store;

import android.view.View;

/**
 * Leaves the screen.
 */
class BackClickListener implements View.OnClickListener {
    private final WallpaperViewPagerActivity activity;

    BackClickListener(WallpaperViewPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
