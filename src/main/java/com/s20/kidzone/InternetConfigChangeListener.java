/*
 * Stores the new value of the internet setting as a string under "config_internet" whenever the
 * preference changes.
 */
package com.s20.kidzone;

import android.content.SharedPreferences;
import android.preference.Preference;

/** Mirrors the internet setting into the "Kids_Zone" file the network lock reads. */
class InternetConfigChangeListener implements Preference.OnPreferenceChangeListener {
    private final KidzoneConfigActivity activity;
    private final SharedPreferences prefs;

    InternetConfigChangeListener(KidzoneConfigActivity activity, SharedPreferences prefs) {
        this.activity = activity;
        this.prefs = prefs;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // newValue is cast to String, so the preference must give string values, such as a list
        // preference with "0", "1" or "2".
        prefs.edit().putString("config_internet", (String) newValue).commit();
        // True lets the preference keep the new value as well.
        return true;
    }
}
