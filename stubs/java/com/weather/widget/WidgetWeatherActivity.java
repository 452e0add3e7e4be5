package com.weather.widget;

import android.content.Context;
import android.content.SharedPreferences;

import com.weather.widget.data.ForecastDay;
import com.weather.widget.data.WeatherCondition;
import com.weather.widget.model.WeatherInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.util.ArrayList;

/**
 * Stand-in for the weather library's widget weather screen: its static helpers, which keep the
 * weather the server answered in the "widget_weather_preference" preferences and parse it.
 */
public final class WidgetWeatherActivity {

    public static final String PREFS = "widget_weather_preference";

    private WidgetWeatherActivity() {
    }

    /** The place the user picked, or "auto" (the server locates the caller). */
    public static String getSavedPlace(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("place", "auto");
    }

    public static long getLastUpdateTime(SharedPreferences prefs, long defaultTime) {
        return prefs.getLong("last_update_time", defaultTime);
    }

    /** Keeps the server's answer and the time it came. */
    public static void saveWeather(Context context, String weather) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("weather", weather)
                .putLong("last_update_time", System.currentTimeMillis()).commit();
    }

    public static String loadSavedWeather(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("weather", null);
    }

    /** The weather in the server's answer, or null when there is none. */
    public static WeatherInfo parseWeather(String weather, Object unused) throws ParseException {
        if (weather == null) return null;
        try {
            JSONObject json = new JSONObject(weather);
            ArrayList<WeatherCondition> conditions = new ArrayList<>();
            JSONArray c = json.getJSONArray("conditions");
            for (int i = 0; i < c.length(); i++) conditions.add(new WeatherCondition(c.getString(i)));
            ArrayList<ForecastDay> forecasts = new ArrayList<>();
            JSONArray f = json.getJSONArray("forecasts");
            for (int i = 0; i < f.length(); i++) {
                JSONObject day = f.getJSONObject(i);
                forecasts.add(new ForecastDay(day.getString("day"), day.getString("high"), day.getString("low"),
                        day.optString("precipitation"), new WeatherCondition(day.getString("condition"))));
            }
            return new WeatherInfo(json.getString("location"), json.getString("temperature"), conditions, forecasts);
        } catch (JSONException e) {
            throw new ParseException(e.getMessage(), 0);
        }
    }

    public static String formatTemperature(String degrees) {
        return degrees + "°";
    }
}
