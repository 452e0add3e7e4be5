package com.s20.kidzone;

import android.view.View;

import com.s20.launcher.dialog.ThemeDialog;

/** "Unlock" on the time-up dialog: asks for the PIN, then leaves kid mode. */
class TimeUpUnlockListener implements View.OnClickListener {
    private final KidZoneActivity activity;
    private final ThemeDialog dialog;

    TimeUpUnlockListener(KidZoneActivity activity, ThemeDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.showActionDialog(new UnlockAction(activity));
    }
}
