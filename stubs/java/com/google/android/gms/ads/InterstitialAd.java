package com.google.android.gms.ads;

/** Stand-in for the AdMob interstitial: no ad is ever loaded. */
public class InterstitialAd {

    public void show() {
    }
}
