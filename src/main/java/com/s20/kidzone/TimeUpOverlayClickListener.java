package com.s20.kidzone;

import android.view.View;

/** A tap on the time-up overlay shows the time-up dialog again. */
class TimeUpOverlayClickListener implements View.OnClickListener {
    private final KidZoneActivity activity;

    TimeUpOverlayClickListener(KidZoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showTimeUpDialog();
    }
}
