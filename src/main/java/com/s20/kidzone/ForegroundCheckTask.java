package com.s20.kidzone;

import android.app.ActivityManager;
import android.os.PowerManager;

import java.util.List;

/**
 * Every second while the screen is on: an app in front that is not allowed brings the kid screen
 * back. It stops once the service is deactivated or destroyed.
 */
class ForegroundCheckTask implements Runnable {
    private final KidZoneService service;
    private final PowerManager powerManager;
    private boolean started;

    ForegroundCheckTask(KidZoneService service, PowerManager powerManager) {
        this.service = service;
        this.powerManager = powerManager;
    }

    @Override
    public void run() {
        if (!started) {
            started = true;
            service.running = true;
        }
        if (!service.running) {
            return;
        }
        if (powerManager.isInteractive()) {
            List<ActivityManager.RunningTaskInfo> tasks = service.activityManager.getRunningTasks(1);
            if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null
                    && !KidZoneService.isPackageAllowed(service, tasks.get(0).topActivity.getPackageName())) {
                KidZoneActivity.start(service);
            }
        }
        service.handler.postDelayed(this, 1000);
    }
}
