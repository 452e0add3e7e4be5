package com.s20.launcher.theme.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Marks the colour theme as the current one once its settings were applied.
 */
class ColorThemeReceiver extends BroadcastReceiver {
    private final ThemeTabActivity activity;

    ColorThemeReceiver(ThemeTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.installedView.setCurrentPackage("com.s20.launcher.colortheme");
        activity.installedView.refresh(false);
    }
}
