package com.s20.launcher.theme.store;

import android.view.View;

/**
 * Puts the picture back into the crop frame, undoing the moves.
 */
class RefreshClickListener implements View.OnClickListener {
    private final WallpaperCropperActivity activity;

    RefreshClickListener(WallpaperCropperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.cropImageView.setImageBitmap(activity.currentBitmap);
    }
}
