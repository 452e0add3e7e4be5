package widgetsupport;

import android.content.Context;

/**
 * Keeps the application context for the widgets' helpers.
 */
public final class WidgetContextHelper {

    private static Context appContext;

    private WidgetContextHelper() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
