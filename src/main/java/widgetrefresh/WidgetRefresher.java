package widgetrefresh;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;

import com.s20.launcher.cool.R;

/**
 * Refreshes the month grids of the placed dashboard widgets: their hosts ask the calendar
 * factory for its cells again.
 */
public final class WidgetRefresher {

    private final Context context;

    private WidgetRefresher(Context context) {
        this.context = context;
    }

    public static WidgetRefresher from(Context context) {
        return new WidgetRefresher(context);
    }

    public void refresh() {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int[] ids = manager.getAppWidgetIds(
                new ComponentName(context, "com.collection.dalnorio.widgets.WidgetSetWidget"));
        manager.notifyAppWidgetViewDataChanged(ids, R.id.calendar_grid);
    }
}
