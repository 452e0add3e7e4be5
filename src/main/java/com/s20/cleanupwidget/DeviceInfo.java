/*
 * Builds device identifiers from the platform: one from the build facts, and one from the Wi-Fi
 * connection info.
 */
package com.s20.cleanupwidget;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;

public class DeviceInfo {

    /** An id made of the device's build facts. */
    public static String getDeviceId() {
        return Build.BRAND + "/" + Build.DEVICE + "/" + Build.MODEL + "/" + Build.ID;
    }

    public static String getMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Asks the Wi-Fi service of the application context for the MAC address of the current
        // connection info.
        return wifi.getConnectionInfo().getMacAddress();
    }
}
