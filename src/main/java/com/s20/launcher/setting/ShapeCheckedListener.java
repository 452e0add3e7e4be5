/*
 * Writes each toggle of the icon shape switch straight to the preferences so the stored value
 * follows the switch; it does not reload any icons itself.
 */
package com.s20.launcher.setting;

import android.widget.CompoundButton;

import com.s20.launcher.setting.data.LauncherPrefs;

/** Saves the state of the icon shape screen's switch. */
class ShapeCheckedListener implements CompoundButton.OnCheckedChangeListener {
    private final IconShapeSettingActivity activity;

    ShapeCheckedListener(IconShapeSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        LauncherPrefs.setShapeSwitchOn(activity, checked);
    }
}
