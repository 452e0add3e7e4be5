package com.s20.launcher.theme.store;

import android.view.View;

/**
 * Shows the online wallpapers when their tab header is tapped.
 */
class OnlineTabListener implements View.OnClickListener {
    private final WallpaperTabActivity activity;

    OnlineTabListener(WallpaperTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.selectPage(0);
    }
}
