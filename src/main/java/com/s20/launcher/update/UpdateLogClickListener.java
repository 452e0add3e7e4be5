package com.s20.launcher.update;

import android.view.View;

/**
 * Opens this app's store page from the update log and closes the screen.
 */
class UpdateLogClickListener implements View.OnClickListener {
    private final CheckUpdateActivity activity;

    UpdateLogClickListener(CheckUpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MarketClickListener.open(activity, "market://details?id=" + activity.getPackageName());
    }
}
