package widgetutil;

import java.util.Date;

/**
 * Theme colours and date arithmetic of the countdown widget.
 */
public final class WidgetUtils {

    /** The colours of the countdown themes, indexed by the saved theme. */
    public static int[] themeColors = {0xFFFF7A59, 0xFF4A90E2, 0xFF50C878, 0xFFFFC93C, 0xFF9B59B6, 0xFF34495E};

    private WidgetUtils() {
    }

    /** Whole days from d1 to d2, negative when d2 lies before d1. */
    public static int daysBetween(Date d1, Date d2) {
        return (int) Math.round((d2.getTime() - d1.getTime()) / 86400000.0);
    }
}
