/*
 * Preference screen for kid-mode settings, loaded from XML. The internet, time and airplane-mode
 * preferences each get a listener built with this activity and the shared "Kids_Zone" preferences,
 * so those listeners, not this class, store the choices. The "more apps" entry is shown with the
 * pro layout and bound through SettingsActivity when the pro check fails, or given a click
 * listener when it passes.
 */
package com.s20.kidzone;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.s20.launcher.cool.R;
import com.s20.launcher.setting.pref.SettingsActivity;
import com.s20.launcher.util.AppStateUtils;
import com.umeng.analytics.MobclickAgent;

public class KidzoneConfigActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.kidzone_setting_config);
        SharedPreferences sharedPreferences = getSharedPreferences("Kids_Zone", Context.MODE_MULTI_PROCESS);
        // The keys must exist in the XML: a missing key makes findPreference return null and the
        // following call throw.
        ListPreference ltp = (ListPreference) findPreference("config_internet");
        ltp.setOnPreferenceChangeListener(new InternetConfigChangeListener(this, sharedPreferences));

        ltp = (ListPreference) findPreference("config_time");
        ltp.setOnPreferenceChangeListener(new TimeConfigChangeListener(this, sharedPreferences));

        CheckBoxPreference cp = (CheckBoxPreference) findPreference("air_plane_mode");
        cp.setOnPreferenceClickListener(new AirplaneModeClickListener(this, cp, sharedPreferences));

        // Unlike the other keys, this one may be absent, so both branches guard against null.
        moreAppsPreference = findPreference("kidzone_more_apps");
        // Checked once at creation; a change in pro status shows only after the activity is
        // recreated.
        isPro = AppStateUtils.isProVersion(this);
        if (!isPro) {
            if (moreAppsPreference != null) {
                moreAppsPreference.setLayoutResource(R.layout.preference_layout_pro);
                SettingsActivity.bindProPreference(this, moreAppsPreference);
            }
        } else {
            if (moreAppsPreference != null)
                moreAppsPreference.setOnPreferenceClickListener(new MoreAppsClickListener(this));
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {

        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    private Preference moreAppsPreference;
    private boolean isPro = false;
}
