package com.s20.launcher.theme.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads the online wallpapers when the config service has saved a config.
 */
class WallpaperReceiver extends BroadcastReceiver {
    private final WallpaperTabActivity activity;

    WallpaperReceiver(WallpaperTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.onlineView.refresh(true);
    }
}
