package com.s20.launcher;

import android.content.Context;

import com.s20.launcher.setting.store.SettingStore;

/** The launcher's look: app labels are 12sp scaled by the drawer text size setting. */
public class LauncherTheme {
    private final Context context;

    LauncherTheme(Context context) {
        this.context = context;
    }

    public TextStyle getTextStyle() {
        return new TextStyle(12f * SettingStore.getDrawerTextSize(context));
    }
}
