package com.lib.ch;

import android.content.Context;

import com.s20.launcher.util.HttpHelper;

/**
 * The popup and charging-screen options of the remote configuration. This build fetches no such
 * configuration, so each option answers its default (off); the times shown are still kept.
 */
public class ChargingVersionService {
    private static final String PREFS = "charging_version";

    public static void savePopupAdShow(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putLong("last_popup_ad_show", System.currentTimeMillis()).apply();
    }

    public static void saveLastShowChargingTime(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putLong("last_show_charging", System.currentTimeMillis()).apply();
    }

    /** Whether a shown popup ad ignores close taps for its first second. */
    public static boolean isPopupAdStay(Context context) {
        return false;
    }

    /** Whether a tap outside the popup leaves it open. */
    public static boolean isPopupClickBlankNotClose(Context context) {
        return false;
    }

    /** Whether the ad-only popup sits at the top of the screen. */
    public static boolean isPopupShowUpper(Context context) {
        return false;
    }

    /** host[:port] of the app's information server: the s20.server setting when it is set. */
    public static String getServiceIP(Context context) {
        String server = System.getProperty(HttpHelper.SERVER_PROPERTY);
        return server == null || server.isEmpty() ? "203.0.113.10" : server;
    }
}
