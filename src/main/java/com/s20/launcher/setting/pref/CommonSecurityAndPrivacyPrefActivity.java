package com.s20.launcher.setting.pref;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceActivity;

/**
 * The security and privacy screen. Its settings are not in the app; it opens once the request to
 * enter it (1102) is confirmed.
 */
@SuppressWarnings("deprecation")
public class CommonSecurityAndPrivacyPrefActivity extends PreferenceActivity {

    public static void onRequestConfirmed(Activity activity) {
        activity.startActivity(new Intent(activity, CommonSecurityAndPrivacyPrefActivity.class));
    }
}
