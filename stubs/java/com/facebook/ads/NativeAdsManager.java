package com.facebook.ads;

/** Stand-in for the Facebook Audience Network native ads manager: it holds no ads. */
public class NativeAdsManager {
}
