package com.s20.launcher.setting.sub;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

/** A list preference of the settings screens. */
public class IconListPreference extends ListPreference {

    public IconListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
