package com.s20.launcher.update;

import android.view.View;

/**
 * Downloads the new version's APK (the browser fetches the URL) and closes the update screen.
 */
class DownloadClickListener implements View.OnClickListener {
    private final CheckUpdateActivity activity;
    private final String apkUrl;

    DownloadClickListener(CheckUpdateActivity activity, String apkUrl) {
        this.activity = activity;
        this.apkUrl = apkUrl;
    }

    @Override
    public void onClick(View v) {
        MarketClickListener.open(activity, apkUrl);
    }
}
