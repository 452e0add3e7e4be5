/*
 * Feeds a widget's collection view with the current month as calendar cells: blank strings up to
 * the first day's weekday, then the day numbers. onGetViewFactory refreshes widgets through
 * WidgetRefresher, then builds a factory around the application context and the asking intent. The
 * factory builds its labels when created and again on each onDataSetChanged, and renders each cell
 * as one text view whose layout follows the intent's "widgetIds" extra.
 */
package com.collection.widgetbox.widgets;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import widgetconfig.WidgetConfig;
import com.collection.widgetbox.edit.EditActivity;
import com.s20.launcher.cool.R;

import java.util.ArrayList;
import java.util.Calendar;

import widgetrefresh.WidgetRefresher;

public class DateService extends RemoteViewsService {

    /**
     * The id lists are cleared and refilled on every getViewAt call, so they only hold the ids
     * matched while building the latest cell.
     */
    private static final class CalendarViewsFactory implements RemoteViewsFactory {
        private ArrayList<Integer> allWidgetIds = new ArrayList<>();
        private ArrayList<Integer> set2WidgetIds = new ArrayList<>();
        private ArrayList<Integer> set3WidgetIds = new ArrayList<>();
        private Context context;
        private ArrayList<String> dateLabels;
        private Intent intent;

        public CalendarViewsFactory(Context context, Intent intent) {
            this.context = context;
            dateLabels = new ArrayList<>();
            this.intent = intent;
            buildCalendarDays();
        }

        private void buildCalendarDays() {
            dateLabels.clear();
            Calendar cal = Calendar.getInstance();
            // Moves to the first of the current month so that DAY_OF_WEEK reports that day's
            // weekday.
            cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), 1);

            int daysInMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
            // Sunday gives 0 blank cells and Saturday 6; a 30-day month starting on a Wednesday
            // gives 3 blanks and 33 cells in all.
            int firstDayOfWeek = cal.get(Calendar.DAY_OF_WEEK) - 1;

            // Blank cells before the first day of the month
            for (int i = 1; i < firstDayOfWeek + 1; i++) {
                dateLabels.add("");
            }

            for (int i = 1; i <= daysInMonth; i++) {
                dateLabels.add(String.valueOf(i));
            }

            cal.get(Calendar.DAY_OF_MONTH);
        }

        @Override
        public final int getCount() {
            return dateLabels.size();
        }

        @Override
        public final long getItemId(int position) {
            // Positions double as ids; with hasStableIds true, the host treats a position as the
            // same cell across refreshes.
            return position;
        }

        @Override
        public final RemoteViews getLoadingView() {
            // Returning null lets the host show its default loading view.
            return null;
        }

        @Override
        public final RemoteViews getViewAt(int position) {
            // The asking widget's layout set (WidgetSetWidget puts it as "widgetIds").
            int widgetSet = intent.getIntExtra("widgetIds", -1);
            allWidgetIds.clear();
            set2WidgetIds.clear();
            set3WidgetIds.clear();
            SharedPreferences mPrefs = context.getSharedPreferences("WidgetConfigPreferences",
                    Context.MODE_PRIVATE);
            String widgetIds = mPrefs.getString("savedWidgetId", "");
            ArrayList<Integer> savedIds = new ArrayList<>();
            // Set 2 uses calendar_day4 and any other value, including a missing extra (-1), uses
            // calendar_day3.
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                    widgetSet == 2 ? R.layout.calendar_day4 : R.layout.calendar_day3);

            if (!widgetIds.isEmpty()) {
                // Saved ids are a comma-separated list such as "12,15"; a non-numeric entry makes
                // parseInt throw.
                String[] stringArray = widgetIds.split(",");
                for (String str : stringArray) {
                    int number = Integer.parseInt(str);
                    savedIds.add(number);
                }
                for (int i = 0; i < savedIds.size(); i++) {
                    WidgetConfig widget = EditActivity.findWidgetConfig(savedIds.get(i), context);
                    // A saved widget gives its set's layout only to a widget of the same set.
                    if (widget != null && "WidgetSet2".equals(widget.widgetType) && widgetSet == 2) {
                        set2WidgetIds.add(savedIds.get(i));
                        remoteViews = new RemoteViews(context.getPackageName(), R.layout.calendar_day4);
                    }
                    if (widget != null && "WidgetSet3".equals(widget.widgetType) && widgetSet == 3) {
                        set3WidgetIds.add(savedIds.get(i));
                        remoteViews = new RemoteViews(context.getPackageName(), R.layout.calendar_day3);
                    }
                }
            }

            Calendar.getInstance();
            remoteViews.setTextViewText(R.id.date_text, dateLabels.get(position));
            // An empty fill-in intent makes the cell clickable, merging into any pending-intent
            // template the widget set on the collection.
            remoteViews.setOnClickFillInIntent(R.id.date_text, new Intent());
            return remoteViews;
        }

        @Override
        public final int getViewTypeCount() {
            return 1;
        }

        @Override
        public final boolean hasStableIds() {
            return true;
        }

        @Override
        public final void onCreate() {
        }

        @Override
        public final void onDataSetChanged() {
            // Rebuilding the labels here lets a refresh after the month changes show the new
            // month.
            buildCalendarDays();
        }

        @Override
        public final void onDestroy() {
        }
    }

    @Override
    public final RemoteViewsFactory onGetViewFactory(Intent intent) {
        WidgetRefresher.from(this).refresh();
        return new CalendarViewsFactory(this.getApplicationContext(), intent);
    }
}
