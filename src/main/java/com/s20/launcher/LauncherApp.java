package com.s20.launcher;

import android.content.Context;

/**
 * The app-wide state: the model of the launchable apps, the icon cache and the launcher screen
 * that is running, if any.
 */
public class LauncherApp {
    private static LauncherApp sInstance;

    public final LauncherModel model;
    private final IconCache iconCache;
    private Launcher launcher;

    private LauncherApp(Context context) {
        iconCache = new IconCache(context);
        model = new LauncherModel(iconCache);
        model.loadAllApps(context);
    }

    /** Called once by the application as the process starts. */
    static void init(Context context) {
        sInstance = new LauncherApp(context);
    }

    public static LauncherApp getInstance() {
        return getInstance(LauncherApplication.getContext());
    }

    public static synchronized LauncherApp getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LauncherApp(context.getApplicationContext());
        }
        return sInstance;
    }

    public LauncherModel getModel() {
        return model;
    }

    public IconCache getIconCache() {
        return iconCache;
    }

    /** The running launcher screen, or null when none runs. */
    public Launcher getLauncher() {
        return launcher;
    }

    void setLauncher(Launcher launcher) {
        this.launcher = launcher;
    }

    private GridProvider gridProvider;
    private LauncherTheme theme;

    public GridProvider getGridProvider() {
        if (gridProvider == null) {
            gridProvider = new GridProvider(LauncherApplication.getContext());
        }
        return gridProvider;
    }

    public LauncherTheme getTheme() {
        if (theme == null) {
            theme = new LauncherTheme(LauncherApplication.getContext());
        }
        return theme;
    }
}
