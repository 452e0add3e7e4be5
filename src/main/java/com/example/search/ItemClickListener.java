/*
 * Opens a tapped news item's "url" in whatever app handles a view intent.
 */
package com.example.search;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;

/** Opens a tapped news item's link. */
public class ItemClickListener {
    private final MoreNewsActivity activity;

    public ItemClickListener(MoreNewsActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(JSONObject item) {
        try {
            // If the item has no url, optString returns "". When no app can handle the intent, the
            // exception is caught and the tap does nothing.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.optString("url"))));
        } catch (ActivityNotFoundException e) {
            // no browser
        }
    }
}
