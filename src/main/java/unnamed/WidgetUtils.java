package unnamed;

import android.content.Intent;

/**
 * Intent helpers of the widgets.
 */
public final class WidgetUtils {

    private WidgetUtils() {
    }

    /** Gives the intent the action prefix + id, so each widget keeps its own PendingIntent, and one int extra. */
    public static void setUpdateAction(String actionPrefix, int id, Intent intent, String extraKey, int extraValue) {
        intent.setAction(actionPrefix + id);
        intent.putExtra(extraKey, extraValue);
    }
}
