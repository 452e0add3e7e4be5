/*
 * Closes the recommendation screen when the close view is tapped.
 */
package com.garnolia.ad.activity;

import android.view.View;

public class RecommendCloseListener implements View.OnClickListener {
    private final AppRecommendActivity activity;

    public RecommendCloseListener(AppRecommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
