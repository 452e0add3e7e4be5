package com.s20.launcher.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the new version's store page and closes the update screen.
 */
class MarketClickListener implements View.OnClickListener {
    private final CheckUpdateActivity activity;
    private final String url;

    MarketClickListener(CheckUpdateActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        open(activity, url);
    }

    /** Views the URL in the app that handles it, then closes the screen. */
    static void open(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        activity.finish();
    }
}
