/*
 * When its broadcast arrives, reloads the thumbnail paths of the saved wallpapers into the
 * wallpaper view and tells that view's adapter to redraw.
 */
package com.s20.launcher.theme.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.s20.launcher.theme.store.util.ThemeStoreHelper;

/**
 * Reloads the local wallpapers once wallpapers were taken from theme apps.
 */
class ThemeInstallReceiver extends BroadcastReceiver {
    private final WallpaperLocalView view;

    ThemeInstallReceiver(WallpaperLocalView view) {
        this.view = view;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Replaces the view's list with a fresh, sorted read of the thumb folder rather than
        // adding to the old one.
        view.wallpapers = ThemeStoreHelper.getLocalThumbnails();
        view.adapter.notifyDataSetChanged();
    }
}
