package com.charging.model;

import android.content.Context;

/** Stand-in for the ad-offer reporting service: shown ads are not reported anywhere. */
public class MobiOfferService {

    public static void recordAdShow(Context context, String id, String position, String title, String channel) {
    }
}
