package com.s20.launcher.util;

import android.util.Log;

/** Debug log of the settings screens. */
public class Slog {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
