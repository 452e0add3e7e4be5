package com.s20.kidzone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/** Play time is up: the overlay covers the app grid and the time-up dialog shows. */
class TimesUpReceiver extends BroadcastReceiver {
    private final KidZoneActivity activity;

    TimesUpReceiver(KidZoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.timeUpOverlay.setVisibility(View.VISIBLE);
        activity.showTimeUpDialog();
    }
}
