package com.garnolia.ad;

import android.content.Context;

import com.s20.launcher.cool.R;

/** Summaries of list preferences, read from their entry arrays. */
public class PrefSummaryUtils {

    /** The label of a drawer slide orientation value, or the value itself if it is unknown. */
    public static CharSequence getOrientationSummary(Context context, String orientation) {
        String[] values = context.getResources().getStringArray(R.array.drawer_slide_orientation_values);
        String[] entries = context.getResources().getStringArray(R.array.drawer_slide_orientation_entries);
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(orientation)) {
                return entries[i];
            }
        }
        return orientation;
    }
}
