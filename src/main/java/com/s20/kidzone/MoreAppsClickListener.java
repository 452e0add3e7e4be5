/*
 * Opens a store search for kids' apps when the preference is tapped.
 */
package com.s20.kidzone;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

/** Opens the store's apps for kids (the store is allowed in kid mode). */
class MoreAppsClickListener implements Preference.OnPreferenceClickListener {
    private final KidzoneConfigActivity activity;

    MoreAppsClickListener(KidzoneConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The market: scheme is handled by an installed store app, if there is one.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=kids"));
        // NEW_TASK starts the store in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Without an app for the URI, startActivity throws; the error is only printed, and the tap
        // still counts as handled.
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
