/*
 * A click handler that passes its activity to the activity's static dismiss call on each tap and
 * keeps no other state.
 */
package com.s20.launcher.update;

import android.view.View;

/**
 * Closes the update screen.
 */
class MidButtonClickListener implements View.OnClickListener {
    private final CheckUpdateActivity activity;

    MidButtonClickListener(CheckUpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CheckUpdateActivity.dismiss(activity);
    }
}
