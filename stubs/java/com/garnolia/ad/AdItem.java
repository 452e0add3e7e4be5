package com.garnolia.ad;

import android.content.Context;

/** Stand-in for an ad held by the app's ad manager (the manager never hands one out). */
public class AdItem {
    /** "admob" or "fb". */
    public String channel;
    /** "interstitial", "native" or "banner". */
    public String format;
    private AdListener listener;

    /** Told when the user leaves the ad. */
    public interface AdListener {
        void onAdClosed();
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public Object getAdObject() {
        return null;
    }

    public void destroy(Context context) {
        listener = null;
    }
}
