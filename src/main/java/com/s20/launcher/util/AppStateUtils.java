package com.s20.launcher.util;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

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

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isChineseLanguage() {
        return Locale.getDefault().getLanguage().equals(Locale.CHINESE.getLanguage());
    }

    /** Sets a drawable of some package's resources as the wallpaper. */
    public static void applyWallpaperFromResource(Context context, Resources resources, int resId) {
        try (InputStream in = resources.openRawResource(resId)) {
            WallpaperManager.getInstance(context).setStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Opens the app's page in the app store app. */
    public static void gotoPlayStore(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
