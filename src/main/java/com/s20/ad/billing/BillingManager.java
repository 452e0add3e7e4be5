package com.s20.ad.billing;

import android.app.Activity;

import com.s20.launcher.util.AppStateUtils;

/**
 * What the user's purchases unlock. It reads the pro state from billing (here the billing stand-in,
 * which answers unpaid, so prime content stays blocked); plain downloads are never blocked.
 */
public class BillingManager {

    private BillingManager() {
    }

    /** Whether prime content is locked for this user (until the pro version is bought). */
    public static boolean isPrimeBlocked(Activity activity) {
        return !AppStateUtils.isProVersion(activity);
    }

    public static boolean isDownloadBlocked(Activity activity) {
        return false;
    }
}
