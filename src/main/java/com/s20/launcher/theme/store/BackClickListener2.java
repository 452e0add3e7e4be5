package com.s20.launcher.theme.store;

import android.view.View;

/**
 * Leaves the screen.
 */
class BackClickListener2 implements View.OnClickListener {
    private final WallpaperCropperActivity activity;

    BackClickListener2(WallpaperCropperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
