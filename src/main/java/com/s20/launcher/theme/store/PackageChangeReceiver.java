package com.s20.launcher.theme.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads both theme pages when apps or downloaded themes come and go; test mode loads the test
 * config instead.
 */
class PackageChangeReceiver extends BroadcastReceiver {
    private final ThemeTabActivity activity;

    PackageChangeReceiver(ThemeTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean testMode = ThemeOnlineView.ACTION_TEST_MODE.equals(intent.getAction());
        activity.onlineView.refresh(testMode);
        activity.installedView.refresh(testMode);
    }
}
