package com.s20.launcher.theme.store;

import android.view.View;

/**
 * Shows the local wallpapers when their tab header is tapped.
 */
class LocalTabListener implements View.OnClickListener {
    private final WallpaperTabActivity activity;

    LocalTabListener(WallpaperTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.selectPage(1);
    }
}
