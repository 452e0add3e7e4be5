package com.s20.launcher.theme.store;

import android.view.View;

/**
 * Shows the installed page when its tab header is tapped.
 */
class InstalledTabClickListener implements View.OnClickListener {
    private final ThemeTabActivity activity;

    InstalledTabClickListener(ThemeTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.selectPage(1);
    }
}
