package com.s20.launcher.setting.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.s20.launcher.util.FileUtils;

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

    /** Folder the store's downloaded themes are unpacked in, with a trailing slash. */
    public static String themeDir = FileUtils.getBaseDir() + "/theme/";
    /** The same folder, as the online theme page names it. */
    public static String themePath = themeDir;

    public static boolean isSettingEnabled(Context context) {
        return prefs(context).getBoolean("setting_enabled", true);
    }

    /** The current theme's package; null until a theme was applied. */
    public static String getThemeTabTitle(Context context) {
        return prefs(context).getString("current_theme_package", null);
    }

    /** Which built-in styles the installed theme page offers (0 to 3). */
    public static int getThemeTabStyle(Context context) {
        return prefs(context).getInt("theme_tab_style", 0);
    }

    public static void setIconStyle(Context context, String style) {
        prefs(context).edit().putString("icon_style", style).apply();
    }

    public static void setColumnCount(Context context, String count) {
        prefs(context).edit().putString("column_count", count).apply();
    }

    public static void setCurrentThemeFile(Context context, String file) {
        prefs(context).edit().putString("current_theme_file", file).apply();
    }

    public static void setCurrentThemeName(Context context, String name) {
        prefs(context).edit().putString("current_theme_name", name).apply();
    }

    public static void setCurrentThemePackage(Context context, String packageName) {
        prefs(context).edit().putString("current_theme_package", packageName).apply();
    }

    /** Where the store picks wallpapers: 0 the launcher's own picker, 1 the system chooser. */
    public static int getWallpaperSource(Context context) {
        return prefs(context).getInt("wallpaper_source", 0);
    }
}
