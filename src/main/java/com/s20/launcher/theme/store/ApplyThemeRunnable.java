package com.s20.launcher.theme.store;

import android.content.Intent;

import com.s20.launcher.setting.store.SettingStore;
import com.s20.launcher.theme.store.data.ThemeInfo;

/**
 * Applies a built-in style or an installed theme app: marks it current, tells the launcher,
 * saves it, sets the app's wallpaper when it has one, then finishes applying.
 */
class ApplyThemeRunnable implements Runnable {
    private final ThemeInstalledView view;
    private final int position;

    ApplyThemeRunnable(ThemeInstalledView view, int position) {
        this.view = view;
        this.position = position;
    }

    @Override
    public void run() {
        ThemeInfo theme = (ThemeInfo) view.themes.get(position);
        Integer oldPos = (Integer) view.packagePositions.get(view.currentPackage);
        if (oldPos != null) {
            ((ThemeInfo) view.themes.get(oldPos)).selected = false;
        }
        theme.selected = true;
        view.currentPackage = theme.packageName;
        Intent intent = new Intent("com.s20.launcher.ACTION_APPLY_THEME");
        intent.putExtra("EXTRA_THEME_PKG", theme.packageName);
        intent.putExtra("EXTRA_THEME_NAME", theme.name);
        view.context.sendBroadcast(intent);
        SettingStore.setCurrentThemeName(view.context, theme.name);
        SettingStore.setCurrentThemePackage(view.context, theme.packageName);
        view.loadThemeWallpaper(theme.packageName);
        view.handler.sendEmptyMessage(0);
    }
}
