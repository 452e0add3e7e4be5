package com.s20.kidzone;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

/**
 * Network switches of the kid zone and the network state saved in the "Kids_Zone" file. Switching
 * mobile data and airplane mode needs system rights on a device; a refusal is only logged.
 */
public class NetworkSwitch {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("Kids_Zone", Context.MODE_MULTI_PROCESS);
    }

    /**
     * Wi-Fi is allowed by the kid-mode internet setting "1" (Wi-Fi and data) or "2" (Wi-Fi only).
     */
    public static boolean isWifiAllowed(Context context) {
        String config = prefs(context).getString("config_internet", "0");
        return "1".equals(config) || "2".equals(config);
    }

    public static void setMobileDataEnabled(Context context, boolean enabled) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                tm.setDataEnabled(enabled);
            } else {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                Method method = cm.getClass().getMethod("setMobileDataEnabled", boolean.class);
                method.invoke(cm, enabled);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveAirplaneState(Context context) {
        boolean on = Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
        prefs(context).edit().putBoolean("key_airplane_is_enable", on).commit();
    }

    public static void setAirplaneMode(Context context, boolean enabled) {
        try {
            Settings.Global.putInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, enabled ? 1 : 0);
            Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
            intent.putExtra("state", enabled);
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The Wi-Fi state KidZoneActivity saved on entry. */
    public static boolean getSavedWifiEnabled(Context context) {
        return prefs(context).getBoolean("key_wifi_is_enable", false);
    }
}
