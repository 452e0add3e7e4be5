package com.s20.launcher.theme.store;

import android.widget.RadioGroup;

import com.s20.launcher.cool.R;
import com.s20.launcher.theme.store.config.StoreConfig;

/**
 * Switches the crop frame between a scrolling wallpaper (two screens wide) and a single screen.
 */
class CropTypeCheckListener implements RadioGroup.OnCheckedChangeListener {
    private final WallpaperCropperActivity activity;

    CropTypeCheckListener(WallpaperCropperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int screens = checkedId == R.id.crop_single ? 1 : 2;
        activity.cropImageView.setAspectRatio(StoreConfig.targetWidth * screens, StoreConfig.targetHeight);
    }
}
