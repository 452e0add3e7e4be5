/*
 * Finishes the wallpaper cropper on a back tap without setting a result, so its opener gets a
 * cancelled result.
 */
package com.s20.launcher.theme.store;

import android.view.View;

/**
 * Leaves the screen.
 */
class CropperBackClickListener implements View.OnClickListener {
    private final WallpaperCropperActivity activity;

    CropperBackClickListener(WallpaperCropperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
