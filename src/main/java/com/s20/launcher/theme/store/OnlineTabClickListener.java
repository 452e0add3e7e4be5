package com.s20.launcher.theme.store;

import android.view.View;

/**
 * Shows the online page when its tab header is tapped.
 */
class OnlineTabClickListener implements View.OnClickListener {
    private final ThemeTabActivity activity;

    OnlineTabClickListener(ThemeTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.selectPage(0);
    }
}
