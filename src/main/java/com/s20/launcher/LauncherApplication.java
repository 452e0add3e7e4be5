package com.s20.launcher;

import android.app.Application;
import android.content.Context;

/**
 * The application: keeps the application context for code that has none at hand and creates the
 * app state.
 */
public class LauncherApplication extends Application {
    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        LauncherApp.init(this);
    }

    public static Context getContext() {
        return sContext;
    }
}
