package com.garnolia.ad.activity;

import android.content.Context;
import android.view.View;

/** The picture could not be had: the screen goes on without it. */
public class RecommendErrorCallback {
    private final AppRecommendActivity activity;

    public RecommendErrorCallback(AppRecommendActivity activity, Context context) {
        this.activity = activity;
    }

    public void onError() {
        activity.mediaView.setVisibility(View.GONE);
    }
}
