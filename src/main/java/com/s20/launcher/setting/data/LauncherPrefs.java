package com.s20.launcher.setting.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Launcher preferences that are not on a setting screen of their own.
 */
public class LauncherPrefs {

    private LauncherPrefs() {
    }

    static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
