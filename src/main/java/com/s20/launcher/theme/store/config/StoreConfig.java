package com.s20.launcher.theme.store.config;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen figures the store sizes its pictures by. They start from the system display, so they
 * are never zero even when the store screen has not run {@link #setup(Context)}.
 */
public class StoreConfig {
    public static float density;
    /** Pixel count of the screen; pictures are decoded downsampled below a megapixel. */
    public static long imageSizeLimit;
    public static int targetWidth;
    public static int targetHeight;

    static {
        fill(Resources.getSystem().getDisplayMetrics());
    }

    public static void setup(Context context) {
        fill(context.getResources().getDisplayMetrics());
    }

    private static void fill(DisplayMetrics dm) {
        density = dm.density;
        targetWidth = Math.max(1, Math.min(dm.widthPixels, dm.heightPixels));
        targetHeight = Math.max(1, Math.max(dm.widthPixels, dm.heightPixels));
        imageSizeLimit = (long) targetWidth * targetHeight;
    }
}
