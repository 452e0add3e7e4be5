/*
 * Handles a tap on the airplane-mode checkbox by storing its current checked state under
 * "air_plane_mode" in the given preferences file.
 */
package com.s20.kidzone;

import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

/** Mirrors the airplane-mode setting into the "Kids_Zone" file the kid screen reads. */
class AirplaneModeClickListener implements Preference.OnPreferenceClickListener {
    private final KidzoneConfigActivity activity;
    private final CheckBoxPreference preference;
    private final SharedPreferences prefs;

    AirplaneModeClickListener(KidzoneConfigActivity activity, CheckBoxPreference preference, SharedPreferences prefs) {
        this.activity = activity;
        this.preference = preference;
        this.prefs = prefs;
    }

    @Override
    public boolean onPreferenceClick(Preference p) {
        // The checkbox has already toggled when the click listener runs, so this stores the new
        // state; commit writes before returning, so a reader sees it at once.
        prefs.edit().putBoolean("air_plane_mode", preference.isChecked()).commit();
        // True marks the click as handled.
        return true;
    }
}
