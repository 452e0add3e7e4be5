package com.s20.launcher.util;

import android.content.Context;
import android.content.Intent;

import billing.PlayBilling;

/**
 * Facts about the app and the device that many screens ask for.
 */
public class AppStateUtils {
    /** The product the user buys to unlock the premium features. */
    public static final String PRO_SKU = "pro_version";

    private AppStateUtils() {
    }

    /** Whether the user has bought the pro version. */
    public static boolean isProVersion(Context context) {
        return PlayBilling.isPurchased(context, PRO_SKU);
    }

    /**
     * Whether the launcher is in use from the charging unlock screen. That screen is not part of
     * this build, so it never is.
     */
    public static boolean isUnlockUse(Context context) {
        return false;
    }

    /** Starts the given app in a new task; an app without a launch activity does nothing. */
    public static void launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
