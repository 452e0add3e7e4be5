package com.weather.widget.data;

/**
 * Stand-in for the weather library's forecast of one day.
 */
public class ForecastDay {

    public final String dayName;
    public final String high;
    public final String low;
    public final String precipitation;
    public final WeatherCondition condition;

    public ForecastDay(String dayName, String high, String low, String precipitation, WeatherCondition condition) {
        this.dayName = dayName;
        this.high = high;
        this.low = low;
        this.precipitation = precipitation;
        this.condition = condition;
    }
}
