/*
 * Reads the global mobile_data setting; an unset value counts as 1, so data is reported as on.
 */
package network;

import android.provider.Settings;

import com.s20.launcher.LauncherApplication;

/**
 * Reads whether mobile data is on.
 */
public class MobileDataSwitch {

    public boolean isEnabled() {
        return Settings.Global.getInt(LauncherApplication.getContext().getContentResolver(),
                "mobile_data", 1) == 1;
    }
}
