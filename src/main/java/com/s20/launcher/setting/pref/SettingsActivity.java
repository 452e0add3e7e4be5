package com.s20.launcher.setting.pref;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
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

    /**
     * True when some app already answers HOME by default: the chooser then has to be forced through
     * the system resolver.
     */
    public static boolean shouldUseResolver(Context context) {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo info = context.getPackageManager().resolveActivity(home, 0);
        return info != null && info.activityInfo != null && !"android".equals(info.activityInfo.packageName);
    }
}
