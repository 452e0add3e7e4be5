package com.s20.launcher.setting.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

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

    public static int getDrawerIconBgAlpha(Context context) {
        return prefs(context).getInt("pref_iconbg_transparent", 255);
    }

    public static void setDrawerIconBgAlpha(Context context, int alpha) {
        prefs(context).edit().putInt("pref_iconbg_transparent", alpha).apply();
    }

    public static String getDrawerSlideOrientation(Context context) {
        return prefs(context).getString("pref_drawer_slide_orientation", "horizontal");
    }

    public static String getDrawerTransitionEffect(Context context) {
        return prefs(context).getString("pref_drawer_transition_effect", "Default");
    }

    /** Transition effects turn pages sideways, so a vertical drawer has none. */
    public static boolean isDrawerTransitionEffectDisabled(Context context) {
        return "vertical".equals(getDrawerSlideOrientation(context));
    }

    public static float getDrawerIconScale(Context context) {
        return prefs(context).getFloat("pref_drawer_icon_scale", 1f);
    }

    public static void setDrawerIconScale(Context context, float scale) {
        prefs(context).edit().putFloat("pref_drawer_icon_scale", scale).apply();
    }

    public static float getDrawerTextSize(Context context) {
        return prefs(context).getFloat("pref_drawer_text_size", 1f);
    }

    public static void setDrawerTextSize(Context context, float size) {
        prefs(context).edit().putFloat("pref_drawer_text_size", size).apply();
    }

    /** Apps never suggested in the drawer, each followed by ";". */
    public static void setSuggestionBlockApps(Context context, String apps) {
        prefs(context).edit().putString("pref_suggestion_block_apps", apps).apply();
    }

    /** Marks the drawer folders as changed, so listeners of the preferences reload them. */
    public static void notifyDrawerFoldersChanged(Context context) {
        prefs(context).edit().putLong("pref_drawer_folders_changed", System.currentTimeMillis()).apply();
    }

    /** Flattened components of the apps hidden from the drawer. */
    public static Set<String> getHiddenApps(Context context) {
        return split(prefs(context).getString("pref_hidden_apps", ""));
    }

    /** Flattened components of the apps placed in drawer folders. */
    public static Set<String> getDrawerFolderApps(Context context) {
        return split(prefs(context).getString("pref_drawer_folder_apps", ""));
    }

    private static Set<String> split(String list) {
        return new HashSet<String>(Arrays.asList(TextUtils.split(list, ";")));
    }

    /** Whether the first boost is still to be announced (the {@code first_boost} broadcast). */
    public static boolean isNeedFirstBoost(Context context) {
        return prefs(context).getBoolean("need_first_boost", true);
    }

    public static void setNeedFirstBoost(Context context, Boolean need) {
        prefs(context).edit().putBoolean("need_first_boost", need).apply();
    }

    /** Whether kid mode may be entered: on unless {@code pref_kidzone_enable} is false. */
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
