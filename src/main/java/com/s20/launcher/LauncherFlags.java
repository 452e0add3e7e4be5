package com.s20.launcher;

import android.util.DisplayMetrics;

/** Build-wide switches of the launcher. */
public class LauncherFlags {
    /** When set, ads are asked for without a place and the ad manager picks one. */
    public static boolean sIgnoreAdPlace = false;

    public static int dpToPx(int dp, DisplayMetrics metrics) {
        return Math.round(dp * metrics.density);
    }

    /** Icon-style flavours of the build; this build has none. */
    public static boolean grid3IconFlavor = false;
    public static boolean grid3IconFlavorAlt = false;
    public static boolean grid2IconFlavor = false;
    public static boolean grid2IconFlavorAlt = false;
    public static boolean clipIconFlavor = false;
    public static boolean clipIconFlavorAlt = false;
}
