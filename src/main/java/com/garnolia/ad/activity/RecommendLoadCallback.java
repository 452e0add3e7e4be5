package com.garnolia.ad.activity;

import android.content.Context;
import android.net.Uri;

import com.garnolia.ad.service.AppRecommendIntentService;

import java.io.File;

/** Fetches the promoted app's picture or video when it was not cached, then shows it. */
public class RecommendLoadCallback {
    private final AppRecommendActivity activity;
    private final Context context;

    public RecommendLoadCallback(AppRecommendActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    /** Runs off the main thread: the cached file, or null when it could not be fetched. */
    public File load() {
        String pkg = activity.recommendAd.pkgName;
        AppRecommendIntentService.cacheResource(context, pkg, Uri.parse(activity.recommendAd.bigResource), "big_resource");
        return AppRecommendIntentService.getBigResourceFile(context, pkg);
    }

    public void onLoaded(File f) {
        String name = f.getName();
        if (name.endsWith(".png")) {
            activity.mediaView.showImage("", f);
        } else if (name.endsWith(".gif")) {
            activity.mediaView.showGif(f);
        } else {
            activity.mediaView.showVideo(f);
        }
    }
}
