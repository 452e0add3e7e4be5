package com.s20.launcher.setting;

import android.content.Intent;
import android.os.Process;

import com.s20.launcher.Launcher;

/**
 * Restarts the launcher after a restore: the home screen is started anew and this process ends,
 * so the restored settings are read from their files.
 */
class RestartLauncherTask implements Runnable {
    private final RestoreBackupFileHandler activity;

    RestartLauncherTask(RestoreBackupFileHandler activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent = new Intent(activity, Launcher.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        Process.killProcess(Process.myPid());
    }
}
