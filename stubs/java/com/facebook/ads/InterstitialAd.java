package com.facebook.ads;

/** Stand-in for the Facebook Audience Network interstitial: no ad is ever loaded. */
public class InterstitialAd {

    public boolean show() {
        return false;
    }
}
