package com.s20.launcher.setting.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The launcher's settings, kept in the default preferences that the setting screens write.
 */
public class SettingStore {

    private SettingStore() {
    }

    static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** Whether the first boost is still to be announced (the {@code first_boost} broadcast). */
    public static boolean isNeedFirstBoost(Context context) {
        return prefs(context).getBoolean("need_first_boost", true);
    }

    public static void setNeedFirstBoost(Context context, Boolean need) {
        prefs(context).edit().putBoolean("need_first_boost", need).apply();
    }

    /** Whether kid mode may be entered (the kid-mode settings' switch, on unless turned off). */
    public static boolean isKidZoneEnabled(Context context) {
        return prefs(context).getBoolean("pref_kidzone_enable", true);
    }
}
