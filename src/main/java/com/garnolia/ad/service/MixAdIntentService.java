package com.garnolia.ad.service;

import android.content.Context;
import android.content.SharedPreferences;

/** Book-keeping of the house ads shown. */
public class MixAdIntentService {

    /** Counts a shown house ad and keeps when it was shown. */
    public static void recordAdShown(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("mix_ad_pref", Context.MODE_PRIVATE);
        prefs.edit().putInt("ad_shown_count", prefs.getInt("ad_shown_count", 0) + 1)
                .putLong("last_ad_shown_time", System.currentTimeMillis()).apply();
    }
}
