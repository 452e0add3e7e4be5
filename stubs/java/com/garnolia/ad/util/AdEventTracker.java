package com.garnolia.ad.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/** Stand-in for the ad event tracker: hands the event to the analytics stand-in. */
public class AdEventTracker {

    public static void logEvent(Context context, String event, String value) {
        MobclickAgent.onEvent(context, event, value);
    }
}
