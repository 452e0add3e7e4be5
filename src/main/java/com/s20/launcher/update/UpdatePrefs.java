package com.s20.launcher.update;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The preferences file of the update check, the notice and the information centre.
 */
public class UpdatePrefs {
    private final SharedPreferences prefs;

    private UpdatePrefs(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("update_prefs", Context.MODE_PRIVATE);
    }

    public static UpdatePrefs getInstance(Context context) {
        return new UpdatePrefs(context);
    }

    public SharedPreferences getPrefs() {
        return prefs;
    }
}
