package support.ads.identity;

import android.content.Context;

/**
 * Stand-in for the advertising-id service: it answers the all-zero id that a user who opted out
 * of ad tracking has.
 */
public class AdvertisingIdHelper {

    private AdvertisingIdHelper() {
    }

    public static String getAdvertisingId(Context context) {
        return "00000000-0000-0000-0000-000000000000";
    }
}
