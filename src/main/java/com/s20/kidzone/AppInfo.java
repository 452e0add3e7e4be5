/*
 * Holds the facts about one installed app that the kid-zone grid needs. Every field is final and
 * set once by the constructor, so an entry never changes after it is built.
 */
package com.s20.kidzone;

import android.graphics.drawable.Drawable;

/** One app of the kid-zone grid. */
class AppInfo {
    final String name;
    final String className;
    final String packageName;
    final String versionName;
    final Drawable icon;
    final boolean selected;
    final boolean system;

    /**
     * The arguments map one to one onto the fields, in the same order.
     */
    AppInfo(String name, String className, String packageName, String versionName, Drawable icon,
            boolean selected, boolean system) {
        this.name = name;
        this.className = className;
        this.packageName = packageName;
        this.versionName = versionName;
        this.icon = icon;
        this.selected = selected;
        this.system = system;
    }
}
