package com.garnolia.ad;

import android.content.Context;

/** Stand-in for the app's ad manager: it answers "no ad" for every place. */
public class AdConfigManager {
    public static Context sContext;
    private static AdConfigManager sInstance;

    public static synchronized AdConfigManager getInstance(Context context) {
        if (sInstance == null) {
            sContext = context.getApplicationContext();
            sInstance = new AdConfigManager();
        }
        return sInstance;
    }

    /** The ad for a place ("boost", "setting", ...), or null: no ad is ever available. */
    public AdItem getAd(Context context, String place, Object listener) {
        return null;
    }

    /** The remote ad configuration, or null: none is fetched, so callers keep their defaults. */
    public AdConfig getConfig() {
        return null;
    }

    /** Counts a shown ad under the key; nothing is counted as no ad is shown. */
    public static void recordCount(Context context, String key) {
    }
}
