package com.s20.launcher.setting.pref;

import android.content.Context;
import android.preference.Preference;

import com.s20.ad.billing.UpgradePrimeDialogActivity;

/**
 * Helpers the settings screens share. The main settings screen itself is not in the app; only
 * these members are called.
 */
public class SettingsActivity {

    /**
     * Binds a pro preference that already got the pro layout: a tap opens the upgrade prompt
     * instead of the feature.
     */
    public static void bindProPreference(final Context context, Preference preference) {
        preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference p) {
                UpgradePrimeDialogActivity.launch(context);
                return true;
            }
        });
    }
}
