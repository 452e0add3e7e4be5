package network;

import android.content.Context;
import android.provider.Settings;

/**
 * Reads whether mobile data is on.
 */
public class MobileDataSwitch {
    private final Context context;

    public MobileDataSwitch(Context context) {
        this.context = context;
    }

    public boolean isEnabled() {
        return Settings.Global.getInt(context.getContentResolver(), "mobile_data", 1) == 1;
    }
}
