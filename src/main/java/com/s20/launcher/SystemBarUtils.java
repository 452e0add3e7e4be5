package com.s20.launcher;

import android.app.Activity;
import android.view.WindowManager;

/** Status bar looks for API 19 and 20, which cannot colour the bar. */
public class SystemBarUtils {

    /** Makes the status bar translucent, the nearest those versions come to a tint. */
    public static void setStatusBarTint(Activity activity, int color) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
}
