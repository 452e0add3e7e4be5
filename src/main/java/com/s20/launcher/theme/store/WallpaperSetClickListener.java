/*
 * On tap, sets the cropper's cropped region as the system wallpaper, then returns RESULT_OK with
 * order=finish before closing the cropper.
 */
package com.s20.launcher.theme.store;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.s20.launcher.cool.R;

import java.io.IOException;

/**
 * Sets the cropped part as the wallpaper and closes the store's chain of screens
 * ({@code order=finish}).
 */
class WallpaperSetClickListener implements View.OnClickListener {
    private final WallpaperCropperActivity activity;

    WallpaperSetClickListener(WallpaperCropperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Without a loaded picture there is nothing to crop, so it only shows an error.
        if (activity.currentBitmap == null) {
            Toast.makeText(activity, R.string.error_can_t_load_photo, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            activity.wallpaperManager.setBitmap(activity.cropImageView.getCroppedImage());
        } catch (IOException e) {
            e.printStackTrace();
            // A failed setBitmap is logged and the cropper stays open with no result set.
            return;
        }
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("order", "finish"));
        activity.finish();
    }
}
