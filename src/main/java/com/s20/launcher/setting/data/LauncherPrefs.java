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

    /** "dark" or "light": the look of the launcher's own screens. */
    public static String getThemeMode(Context context) {
        return prefs(context).getString("pref_theme_mode", "light");
    }

    /** The chosen icon shape; "none" leaves icons as they are. */
    public static String getIconShape(Context context) {
        return prefs(context).getString("pref_icon_shape", "none");
    }

    public static void setIconShape(Context context, String shape) {
        prefs(context).edit().putString("pref_icon_shape", shape).apply();
    }

    /** Whether icons are cut to the chosen shape. */
    public static boolean isIconShapeEnabled(Context context) {
        return prefs(context).getBoolean("pref_icon_shape_enabled", false);
    }

    public static void setIconShapeEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("pref_icon_shape_enabled", enabled).apply();
    }

    /** The switch of the icon shape screen. */
    public static boolean isShapeSwitchOn(Context context) {
        return prefs(context).getBoolean("pref_icon_shape_switch", false);
    }

    public static void setShapeSwitchOn(Context context, boolean on) {
        prefs(context).edit().putBoolean("pref_icon_shape_switch", on).apply();
    }
}
