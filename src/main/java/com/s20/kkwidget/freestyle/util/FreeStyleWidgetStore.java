package com.s20.kkwidget.freestyle.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Free style widget data, kept in the "free_style_share_pre" preferences under keys prefixed with
 * the widget id. The app list has two copies: the one the setting screen edits and the one the
 * widget shows.
 */
public class FreeStyleWidgetStore {
    private static final String PREFS = "free_style_share_pre";

    private static String appsKey(int widgetId, boolean setting) {
        return widgetId + (setting ? "free_style_setting_apps" : "free_style_apps");
    }

    /** Stores the items as "position:component" entries separated by ";". */
    public static void saveAppInfos(Context context, int widgetId, ArrayList<FreeStyleAppInfo> appInfos,
            boolean setting) {
        StringBuilder sb = new StringBuilder();
        if (appInfos != null) {
            for (FreeStyleAppInfo info : appInfos) {
                sb.append(info.getPosition()).append(':')
                        .append(info.getComponentName().flattenToString()).append(';');
            }
        }
        context.getSharedPreferences(PREFS, Activity.MODE_MULTI_PROCESS).edit()
                .putString(appsKey(widgetId, setting), sb.toString()).commit();
    }

    /** Never null: a widget with no stored apps gives an empty list. */
    public static ArrayList<FreeStyleAppInfo> loadAppInfos(Context context, int widgetId, boolean setting) {
        ArrayList<FreeStyleAppInfo> result = new ArrayList<FreeStyleAppInfo>();
        String value = context.getSharedPreferences(PREFS, Activity.MODE_MULTI_PROCESS)
                .getString(appsKey(widgetId, setting), "");
        for (String entry : TextUtils.split(value, ";")) {
            int colon = entry.indexOf(':');
            if (colon <= 0) {
                continue;
            }
            ComponentName cn = ComponentName.unflattenFromString(entry.substring(colon + 1));
            if (cn != null) {
                result.add(new FreeStyleAppInfo(Integer.parseInt(entry.substring(0, colon)), cn));
            }
        }
        return result;
    }

    private static android.content.SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Activity.MODE_MULTI_PROCESS);
    }

    /** 101 ring, 102 heart; 0 while the widget has no saved settings. */
    public static int getSwitchPattern(Context context, int widgetId) {
        return prefs(context).getInt(widgetId + "free_style_switch_pattern", 0);
    }

    /** The number of app slots; 0 while unsaved, so the style's own default applies. */
    public static int getAppsCount(Context context, int widgetId) {
        return prefs(context).getInt(widgetId + "free_style_apps_count", 0);
    }

    /** The widget size in percent, 30..100. */
    public static int getLayoutSize(Context context, int widgetId) {
        return prefs(context).getInt(widgetId + "free_style_layout_size", 70);
    }

    public static boolean isAppTitleEnabled(Context context, int widgetId) {
        return prefs(context).getBoolean(widgetId + "free_style_enable_app_title", true);
    }
}
