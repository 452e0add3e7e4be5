package settings;

import android.content.Context;
import android.preference.PreferenceManager;

import com.s20.launcher.cool.R;

/**
 * The notification toolbar's background, black or white, as the editor stores it.
 */
public class ToolbarSettings {

    /** One of the toolbar_background_entries strings, for the stored index (black by default). */
    public static String getBackground(Context context) {
        int index = PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("pref_notification_toolbar_background_index", 0);
        return context.getResources().getStringArray(R.array.toolbar_background_entries)[index];
    }
}
