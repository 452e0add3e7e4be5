package com.lib.ch;

import android.content.Context;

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
}
