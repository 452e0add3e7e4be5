/*
 * Stores the new play-time value as a string under "config_time" whenever the preference changes.
 */
package com.s20.kidzone;

import android.content.SharedPreferences;
import android.preference.Preference;

/** Mirrors the play-time setting into the "Kids_Zone" file the service reads. */
class TimeConfigChangeListener implements Preference.OnPreferenceChangeListener {
    private final KidzoneConfigActivity activity;
    private final SharedPreferences prefs;

    TimeConfigChangeListener(KidzoneConfigActivity activity, SharedPreferences prefs) {
        this.activity = activity;
        this.prefs = prefs;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // The value must be a string of whole minutes, because GameBeginReceiver reads it back
        // with Integer.parseInt; "0" means no limit.
        prefs.edit().putString("config_time", (String) newValue).commit();
        // True lets the preference keep the new value.
        return true;
    }
}
