package com.garnolia.ad;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefUtils {

    /** The "Kids_Zone" file, where the kid-zone app list and settings are kept. */
    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("Kids_Zone", Context.MODE_MULTI_PROCESS);
    }
}
