package com.weather.widget;

/**
 * Stand-in for the weather library's manager; the widgets only take its one instance.
 */
public final class WeatherManager {

    private static final WeatherManager INSTANCE = new WeatherManager();

    private WeatherManager() {
    }

    public static WeatherManager getInstance() {
        return INSTANCE;
    }
}
