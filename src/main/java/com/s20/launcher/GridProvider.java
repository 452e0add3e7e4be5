package com.s20.launcher;

import android.content.Context;

/** Hands out the launcher's grid settings, read once from the preferences. */
public class GridProvider {
    private final Context context;
    private DrawerGridSettings drawerGridSettings;

    GridProvider(Context context) {
        this.context = context.getApplicationContext();
    }

    public DrawerGridSettings getDrawerGridSettings() {
        if (drawerGridSettings == null) {
            drawerGridSettings = new DrawerGridSettings(context);
        }
        return drawerGridSettings;
    }
}
