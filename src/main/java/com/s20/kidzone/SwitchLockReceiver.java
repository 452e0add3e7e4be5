/*
 * Pushes the radios back toward the kid-zone settings when Wi-Fi or connectivity changes. On a
 * Wi-Fi state broadcast it re-enables Wi-Fi that is turning off while allowed, and turns off Wi-Fi
 * that is turning on while not allowed. On a connectivity broadcast, when Wi-Fi is not connected,
 * it compares the changed network's state with the stored key_gprs_is_enable value and, on a
 * mismatch, sets mobile data to that value through NetworkSwitch.
 */
package com.s20.kidzone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

public class SwitchLockReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null)
            return;
        String action = intent.getAction();
        if (action == null)
            return;
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
            // A missing extra defaults to 0, the value of WIFI_STATE_DISABLING.
            int state = intent.getIntExtra("wifi_state", 0);
            // Revert Wi-Fi state changes that conflict with the kid zone setting
            switch (state) {
                case WifiManager.WIFI_STATE_DISABLING:
                    boolean wifiAllowed = NetworkSwitch.isWifiAllowed(context);
                    if (wifiAllowed) {
                        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                        // wifiAllowed is true here, so Wi-Fi is switched back on.
                        wm.setWifiEnabled(wifiAllowed);
                    }
                    break;
                case WifiManager.WIFI_STATE_ENABLING:
                    wifiAllowed = NetworkSwitch.isWifiAllowed(context);
                    if (!wifiAllowed) {
                        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                        // wifiAllowed is false here, so Wi-Fi is switched back off.
                        wm.setWifiEnabled(wifiAllowed);
                    }
                    break;
                default:
                    break;
            }
        }

        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            try {
                boolean resetData = false;
                ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (info != null) {
                    // While Wi-Fi is connected, no mobile-data change is made.
                    boolean switchStatus = wifiNetInfo != null && wifiNetInfo.isConnected();
                    if (!switchStatus) {
                        SharedPreferences sharedPreferences = context.getSharedPreferences(
                                "Kids_Zone", Context.MODE_MULTI_PROCESS);
                        // switchStatus is reused to hold the stored mobile-data setting, which
                        // defaults to false.
                        switchStatus = sharedPreferences.getBoolean("key_gprs_is_enable",
                                false);
                        // && binds tighter than ||. Example: a Wi-Fi DISCONNECTED event with the
                        // stored value true sets resetData, and mobile data is turned on.
                        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                            resetData = NetworkInfo.State.CONNECTED == info.getState()
                                    && !switchStatus
                                    || NetworkInfo.State.DISCONNECTED == info.getState() &&
                                    switchStatus;
                        }
                        // Example: a mobile CONNECTED event with the stored value false sets
                        // resetData, and mobile data is turned off.
                        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                            resetData = NetworkInfo.State.DISCONNECTED == info.getState() &&
                                    switchStatus
                                    || NetworkInfo.State.CONNECTED == info.getState()
                                    && !switchStatus;
                        }
                        if (resetData) {
                            NetworkSwitch.setMobileDataEnabled(context, switchStatus);
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception from the system-service calls is printed and swallowed, so the
                // broadcast does not crash the process.
                e.printStackTrace();
            }
        }

    }
}
