/*
 * Builds the sorted list of launchable apps that the app-wide model holds. loadAllApps asks the
 * package manager for MAIN/LAUNCHER activities, wraps each one in an AppInfo that shares the icon
 * cache, and sorts them with getAppNameComparator. The list is cleared and refilled in place, so
 * anyone holding allApps sees the new contents, and the method is synchronized so two loads do not
 * interleave on it.
 */
package com.s20.launcher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Loads the launchable apps from the package manager.
 */
public class LauncherModel {
    public final AppList allApps = new AppList();
    public final IconCache iconCache;

    LauncherModel(IconCache iconCache) {
        this.iconCache = iconCache;
    }

    /** Reads every activity with MAIN / LAUNCHER anew, sorted by name. */
    public synchronized void loadAllApps(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> infos = pm.queryIntentActivities(main, 0);
        // Clearing before the loop makes a reload replace the list instead of appending
        // duplicates.
        allApps.apps.clear();
        for (ResolveInfo info : infos) {
            allApps.apps.add(new AppInfo(pm, info, iconCache));
        }
        Collections.sort(allApps.apps, getAppNameComparator());
    }

    /** Orders apps by their label, as the user reads it. */
    public static Comparator<AppInfo> getAppNameComparator() {
        final Collator collator = Collator.getInstance();
        return new Comparator<AppInfo>() {
            @Override
            public int compare(AppInfo a, AppInfo b) {
                int result = collator.compare(a.title.toString().trim(), b.title.toString().trim());
                // Equal trimmed labels fall back to the component name, so two apps both titled
                // "Mail" keep the same order from one load to the next.
                return result != 0 ? result : a.componentName.compareTo(b.componentName);
            }
        };
    }
}
