package com.weather.widget.data;

import com.s20.launcher.cool.R;

/**
 * Stand-in for the weather library's weather condition ("sunny", "cloudy", "rain", "snow") and its
 * icon.
 */
public class WeatherCondition {

    private final String code;

    public WeatherCondition(String code) {
        this.code = code;
    }

    public int getIconRes() {
        switch (code) {
            case "sunny": return R.drawable.weather_sunny;
            case "rain": return R.drawable.weather_rain;
            case "snow": return R.drawable.weather_snow;
            default: return R.drawable.weather_cloudy;
        }
    }
}
