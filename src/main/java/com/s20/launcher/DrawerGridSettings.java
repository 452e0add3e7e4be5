/*
 * Holds the drawer grid size for portrait and landscape. It reads the values from default
 * preferences when built and writes all four back on save.
 */
package com.s20.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Rows and columns of the app drawer grid, in portrait and landscape, kept in the default
 * preferences.
 */
public class DrawerGridSettings {
    public int drawerRows;
    public int drawerColumns;
    public int drawerLandscapeRows;
    public int drawerLandscapeColumns;

    DrawerGridSettings(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The defaults are 5 rows by 4 columns in portrait and 3 by 6 in landscape. They apply
        // until save has stored values.
        drawerRows = prefs.getInt("pref_drawer_grid_rows", 5);
        drawerColumns = prefs.getInt("pref_drawer_grid_columns", 4);
        drawerLandscapeRows = prefs.getInt("pref_drawer_landscape_grid_rows", 3);
        drawerLandscapeColumns = prefs.getInt("pref_drawer_landscape_grid_columns", 6);
    }

    public void save(Context context) {
        // apply writes to disk in the background. The public fields can be set to any value,
        // because nothing here checks the range.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt("pref_drawer_grid_rows", drawerRows)
                .putInt("pref_drawer_grid_columns", drawerColumns)
                .putInt("pref_drawer_landscape_grid_rows", drawerLandscapeRows)
                .putInt("pref_drawer_landscape_grid_columns", drawerLandscapeColumns)
                .apply();
    }
}
