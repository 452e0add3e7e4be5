/*
 * Runs in the background to fetch weather JSON for the saved place and store it. Back on the main
 * thread it redraws the widget in its saved style, but only after a successful save.
 */
package com.collection.dalnorio.widgets;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.AsyncTask;

import com.s20.launcher.util.HttpHelper;
import com.weather.widget.WidgetWeatherActivity;

import java.net.URLEncoder;

/**
 * Fetches the weather of the saved place from the weather server, keeps it, and redraws the
 * dashboard widget with it.
 */
public class WeatherRefreshTask extends AsyncTask<Void, Void, Boolean> {

    private static final String WEATHER_URL = "http://weather.example/weather/";

    private final Context context;
    private final int widgetId;

    public WeatherRefreshTask(Context context, int widgetId) {
        // The task keeps the application context, so an activity that starts it is not held until
        // the request ends.
        this.context = context.getApplicationContext();
        this.widgetId = widgetId;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            // The place name is URL-encoded for the path, so "New York" becomes "New+York".
            String place = URLEncoder.encode(WidgetWeatherActivity.getSavedPlace(context), "UTF-8");
            String weather = HttpHelper.request(WEATHER_URL + place + ".json", null);
            // An answer that is no weather is not kept.
            WidgetWeatherActivity.parseWeather(weather, null);
            WidgetWeatherActivity.saveWeather(context, weather);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, whether encoding, network, parsing or saving, returns false, so
            // onPostExecute leaves the widget as it was.
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean saved) {
        if (!saved) return;
        // Reads the style saved in widget_data_<id> and falls back to "WidgetSet1" when none is
        // stored.
        String type = context.getSharedPreferences("widget_data_" + widgetId, Context.MODE_PRIVATE)
                .getString("type", "WidgetSet1");
        WidgetSetWidget.refreshWidget(widgetId, AppWidgetManager.getInstance(context), context, type);
    }
}
