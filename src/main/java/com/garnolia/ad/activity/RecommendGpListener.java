/*
 * Logs the click for the promoted app, opens its track link (or its market page when there is no
 * link), and then closes the screen.
 */
package com.garnolia.ad.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.garnolia.ad.util.AdEventTracker;

/** Opens the promoted app's track link, or else its store page, and closes the screen. */
public class RecommendGpListener implements View.OnClickListener {
    private final AppRecommendActivity activity;

    public RecommendGpListener(AppRecommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String pkg = activity.recommendAd.pkgName;
        String link = activity.recommendAd.tracklink;
        AdEventTracker.logEvent(activity, "ad_ourapp_click_p", pkg);
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(TextUtils.isEmpty(link) ? "market://details?id=" + pkg : link)));
        } catch (ActivityNotFoundException e) {
            // If no app handles the first link, the store's web page for the package is opened
            // instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
        }
        activity.finish();
    }
}
