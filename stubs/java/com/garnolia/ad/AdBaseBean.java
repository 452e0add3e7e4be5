package com.garnolia.ad;

/** Stand-in for an AdMob ad of the app's ad manager. */
public class AdBaseBean extends AdItem {
}
