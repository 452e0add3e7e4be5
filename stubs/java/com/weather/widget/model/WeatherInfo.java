package com.weather.widget.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the weather library's weather of a place: now, and the coming days.
 */
public class WeatherInfo {

    private final String locationName;
    private final String temperature;
    private final List conditions;
    private final ArrayList forecasts;

    public WeatherInfo(String locationName, String temperature, List conditions, ArrayList forecasts) {
        this.locationName = locationName;
        this.temperature = temperature;
        this.conditions = conditions;
        this.forecasts = forecasts;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getTemperature() {
        return temperature;
    }

    public List getConditions() {
        return conditions;
    }

    public ArrayList getForecasts() {
        return forecasts;
    }
}
