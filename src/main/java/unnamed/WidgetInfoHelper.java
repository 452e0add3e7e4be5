package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Per-widget settings: each widget id keeps its own preferences file, named prefix + id.
 */
public final class WidgetInfoHelper {

    private WidgetInfoHelper() {
    }

    public static SharedPreferences getPreferences(Context context, int appWidgetId, int mode, String prefix) {
        return context.getSharedPreferences(prefix + appWidgetId, mode);
    }
}
