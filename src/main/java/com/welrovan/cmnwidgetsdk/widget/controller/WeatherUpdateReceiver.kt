/*
 * Receives weather update broadcasts and hands them to the weather widget controller. It reads a
 * serialized WeatherData from the intent. If the data is present, it launches a WeatherUpdateTask
 * in the host's slot scope. If it is missing or of another type, it launches a WeatherClearTask
 * instead, so the widget is emptied rather than left stale.
 */
package com.welrovan.cmnwidgetsdk.widget.controller

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import com.weather.widget.WeatherData
import unnamed.CoroutineLauncher
import unnamed.WeatherClearTask
import unnamed.WeatherUpdateTask
import unnamed.WeatherWidgetController

class WeatherUpdateReceiver(private val controller: WeatherWidgetController)
    : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Any broadcast whose action is not the weather update action is ignored.
        if (intent.action != "action_update_weather_data") return
        // From API 33 the typed overload is used, and the older untyped call is deprecated there.
        val weatherData: WeatherData? = if (Build.VERSION.SDK_INT >= 33) {
            intent.getSerializableExtra("weather_data", WeatherData::class.java)
        } else {
            // A safe cast turns an extra of the wrong type into null, which then leads to the
            // clear branch.
            @Suppress("DEPRECATION") intent.getSerializableExtra("weather_data") as? WeatherData
        }
        weatherData.toString()
        // A null payload clears the widget instead of updating it.
        if (weatherData != null) {
            CoroutineLauncher.launch(controller.host.slotScope, task = WeatherUpdateTask(controller, weatherData, null, 8))
        } else {
            CoroutineLauncher.launch(controller.host.slotScope, task = WeatherClearTask(controller, null))
        }

    }
}
