/*
 * Sends the wallpaper on the viewer's current page to the cropper as a file URI and asks for a
 * result with request code 1.
 */
package com.s20.launcher.theme.store;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.File;

/**
 * Opens the shown wallpaper in the cropper.
 */
class CropClickListener implements View.OnClickListener {
    private final WallpaperViewPagerActivity activity;

    CropClickListener(WallpaperViewPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String path = activity.pagerAdapter.pathAt(activity.viewPager.getCurrentItem());
        // A page with no file path is skipped, so nothing opens.
        if (path != null) {
            Intent intent = new Intent(activity, WallpaperCropperActivity.class);
            intent.setData(Uri.fromFile(new File(path)));
            activity.startActivityForResult(intent, 1);
        }
    }
}
