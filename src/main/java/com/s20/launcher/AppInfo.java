/*
 * Builds a launchable app entry from a resolved launcher activity: its component, its label, the
 * icon from IconCache (already cut to the chosen shape), and the intent that starts it.
 */
package com.s20.launcher;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

/**
 * One launchable app: its label, icon and the intent that starts its main activity.
 */
public class AppInfo extends ToolbarItem {
    public Intent intent;

    public AppInfo(PackageManager pm, ResolveInfo info, IconCache iconCache) {
        ActivityInfo activity = info.activityInfo;
        // The component is built from the activity's package and class name. IconCache also uses
        // it as the cache key.
        componentName = new ComponentName(activity.packageName, activity.name);
        title = info.loadLabel(pm);
        icon = iconCache.getIcon(componentName, info);
        // NEW_TASK is needed to start the app as its own task. RESET_TASK_IF_NEEDED brings an
        // existing task to its root state when it is relaunched.
        intent = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(componentName)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    }
}
