package com.google.android.gms.ads.formats;

/** Stand-in for an AdMob native ad: none is ever loaded. */
public abstract class UnifiedNativeAd {
}
