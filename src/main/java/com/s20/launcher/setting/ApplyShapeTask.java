/*
 * Reloads the app icons so that the new icon shape shows up, whatever thread calls run. The work
 * is posted to the main thread and goes through the open launcher when there is one, or straight
 * through the model when there is not.
 */
package com.s20.launcher.setting;

import android.os.Handler;
import android.os.Looper;

import com.s20.launcher.Launcher;
import com.s20.launcher.LauncherApp;

/** Gives the launcher's icons the saved shape: the apps are reloaded through the icon cache. */
class ApplyShapeTask implements Runnable {
    private final IconShapeSettingActivity activity;

    ApplyShapeTask(IconShapeSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LauncherApp app = LauncherApp.getInstance();
                Launcher launcher = app.getLauncher();
                // With no launcher activity alive, the model reloads the apps using the
                // application context, which outlives this settings screen.
                if (launcher != null) {
                    launcher.showAllApps();
                } else {
                    app.getModel().loadAllApps(activity.getApplicationContext());
                }
            }
        });
    }
}
