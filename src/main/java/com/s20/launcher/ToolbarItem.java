package com.s20.launcher;

import android.content.ComponentName;
import android.graphics.Bitmap;

/**
 * One choice of the toolbar editor: a built-in tool, named by its key, or an app, named by its
 * component.
 */
public class ToolbarItem {
    public Bitmap icon;
    public CharSequence title;
    /** The tool's token such as TAB_WIFI; null for an app. */
    public String key;
    public ComponentName componentName;
}
