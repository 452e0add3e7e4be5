package unnamed;

import android.content.Context;

/**
 * Hook of the battery widgets, called with each level they draw. Nothing in the app keeps the
 * drawn level, so it has nothing to do.
 */
public final class BatteryWidgetUtils {

    private BatteryWidgetUtils() {
    }

    public static void updateLevel(Context context, int level, int color) {
    }
}
