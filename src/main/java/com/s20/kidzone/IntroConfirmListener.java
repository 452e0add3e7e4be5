package com.s20.kidzone;

import android.content.SharedPreferences;
import android.view.View;

import com.s20.launcher.dialog.ThemeDialog;

/** Confirm on the intro: it is not shown on later starts (unless the app list is empty). */
class IntroConfirmListener implements View.OnClickListener {
    private final KidZoneActivity activity;
    private final SharedPreferences settings;
    private final ThemeDialog dialog;

    IntroConfirmListener(KidZoneActivity activity, SharedPreferences settings, ThemeDialog dialog) {
        this.activity = activity;
        this.settings = settings;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        settings.edit().putBoolean("key_first_running", false).commit();
        dialog.dismiss();
    }
}
