package com.s20.launcher;

import java.util.ArrayList;

/**
 * The launchable apps of the model, sorted by name.
 */
public class AppList {
    public final ArrayList<AppInfo> apps = new ArrayList<>();
}
