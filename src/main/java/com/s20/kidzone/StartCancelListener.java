package com.s20.kidzone;

import android.view.View;

import com.s20.launcher.dialog.ThemeDialog;

/** Confirm on the "kid zone is off" notice: closes the notice and the kid screen. */
class StartCancelListener implements View.OnClickListener {
    private final KidZoneActivity activity;
    private final ThemeDialog dialog;

    StartCancelListener(KidZoneActivity activity, ThemeDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.finish();
    }
}
