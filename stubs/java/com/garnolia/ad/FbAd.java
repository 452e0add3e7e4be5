package com.garnolia.ad;

import android.content.Context;
import android.view.ViewGroup;

/** Stand-in for a Facebook ad of the app's ad manager. */
public class FbAd extends AdItem {

    /** Would put the native ad into the container; there is none to show. */
    public static void showNativeAd(FbAd ad, Context context, ViewGroup container) {
    }
}
