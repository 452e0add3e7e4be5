/*
 * Copies device state from a broadcast into a toolbar service's fields and asks the service to
 * repost its notification. The kind given at construction picks the branch. Kind 1 must be paired
 * with a LauncherService, because its service is cast without a check. Other kinds read whether
 * Wi-Fi is enabled and accept either LauncherService or NotificationToolbarService; any other
 * service type fails the cast.
 */
package com.s20.launcher;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;

import com.s20.launcher.cool.R;
import com.s20.notificationtoolbar.NotificationToolbarService;

/**
 * Keeps a notification toolbar in step with the device, then reposts it. Kind 1 takes the battery
 * level into LauncherService's battery fields; any other kind takes the Wi-Fi state into the
 * service's wifiEnabled.
 */
public class ToolbarReceiver extends BroadcastReceiver {
    private final Service service;
    private final int kind;

    public ToolbarReceiver(Service service, int kind) {
        this.service = service;
        this.kind = kind;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (kind == 1) {
            LauncherService launcherService = (LauncherService) service;
            // Integer division scales the level to a percentage: level 45 of scale 50 gives 90.
            // Missing extras default to 0 and 100, which gives 0.
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100
                    / intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            launcherService.batteryText = level + "%";
            // The buckets are 29 and below low, 30 to 69 middle, 70 to 99 high, and 100 or more
            // full.
            launcherService.batteryIconRes = level <= 29
                    ? R.drawable.notification_toolbar_battery_icon_low :
                    level <= 69 ? R.drawable.notification_toolbar_battery_icon_middle :
                            level <= 99 ? R.drawable.notification_toolbar_battery_icon_high :
                                    R.drawable.notification_toolbar_battery_icon_full;
            launcherService.updateNotification();
            return;
        }
        WifiManager wifi = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (service instanceof LauncherService) {
            ((LauncherService) service).wifiEnabled = wifi.isWifiEnabled();
            ((LauncherService) service).updateNotification();
        } else {
            ((NotificationToolbarService) service).wifiEnabled = wifi.isWifiEnabled();
            ((NotificationToolbarService) service).updateNotification();
        }
    }
}
