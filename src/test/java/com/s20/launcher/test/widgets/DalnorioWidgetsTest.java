/*
 * Robolectric tests for four home-screen widgets: lucky number, coin toss, dashboard and battery.
 * Each widget gets a newly bound id, and its per-widget preferences file widget_data_<id> is
 * seeded. The provider then receives the system's update broadcast. The rendered view is read back
 * from the AppWidgetManager shadow, and taps go through Starter.tap. Before each test the device
 * reports a battery at 45 percent, and async tasks run inline so their results are in place when a
 * call returns.
 */
package com.s20.launcher.test.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.collection.widgetbox.widgets.BaseWidgets;
import com.s20.launcher.cool.R;
import com.s20.launcher.test.Starter;
import com.s20.launcher.test.StubServerRule;
import com.weather.widget.WidgetWeatherActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Calendar;

/** Lucky number, coin toss, dashboard and battery widgets, each placed and updated as the home screen does. */
@RunWith(RobolectricTestRunner.class)
public class DalnorioWidgetsTest {

    /**
     * The stub server supplies the weather, London at 12°C, that the dashboard shows.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void device() {
        // Sets the device's battery to 45 percent; adding :charging, as a later test does, also
        // marks it as charging.
        Starter.setDevice("45");
        // Running AsyncTask work on the calling thread means a widget's background update has
        // finished before the test reads its view.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Binds a new id to the provider, saves the strings given, and sends the system's update. */
    private int place(String provider, String... settings) throws Exception {
        // The settings must come in key/value pairs; an odd count fails on settings[k + 1]. They
        // are saved before the update, so the first render already uses them.
        int id = Starter.bindWidget(new ComponentName(ctx, provider));
        SharedPreferences.Editor e = prefs(id).edit();
        for (int k = 0; k < settings.length; k += 2) e.putString(settings[k], settings[k + 1]);
        e.commit();
        // The update carries just this widget's id.
        Starter.start(Starter.intent(provider, AppWidgetManager.ACTION_APPWIDGET_UPDATE, null, null)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        return id;
    }

    private SharedPreferences prefs(int id) {
        return ctx.getSharedPreferences("widget_data_" + id, Context.MODE_PRIVATE);
    }

    private View shown(int id) {
        return shadowOf(AppWidgetManager.getInstance(ctx)).getViewFor(id);
    }

    private static String text(View widget, int viewId) {
        return ((TextView) widget.findViewById(viewId)).getText().toString();
    }

    @Test
    public void luckyNumberFlipsOnATapThenShowsTheNewNumber() throws Exception {
        int id = place("com.collection.dalnorio.widgets.DigitalwheelWidget");
        // The first render shows a lucky number from 0 to 100.
        int first = Integer.parseInt(text(shown(id), R.id.wheel_text));
        assertTrue(first >= 0 && first <= 100);

        // A tap starts the flip animation, which shows the flipper and hides the number.
        Starter.tap(shown(id), R.id.widget_container);
        assertEquals(View.VISIBLE, shown(id).findViewById(R.id.view_flipper).getVisibility());
        assertEquals(View.GONE, shown(id).findViewById(R.id.wheel_text).getVisibility());

        // Advancing the clock by 400 ms ends the animation. is_animating is cleared and the saved
        // lucky_number is shown; the -1 default would not match the text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(prefs(id).getBoolean("is_animating", true));
        assertEquals(String.valueOf(prefs(id).getInt("lucky_number", -1)), text(shown(id), R.id.wheel_text));
        assertEquals(View.GONE, shown(id).findViewById(R.id.view_flipper).getVisibility());
    }

    @Test
    public void coinTossShowsItsTossInTheSavedColourUnlessATitleIsSaved() throws Exception {
        int id = place("com.collection.dalnorio.widgets.CointossWidget");
        // font_color is an index into BaseWidgets.fontColors. The next toss is drawn in colour 2.
        prefs(id).edit().putInt("font_color", 2).commit();
        Starter.tap(shown(id), R.id.coin_image);
        String toss = prefs(id).getString("coin_text", "");
        assertTrue(toss.equals("Yes") || toss.equals("No"));
        TextView coin = shown(id).findViewById(R.id.coin_text);
        assertEquals(toss, coin.getText().toString());
        assertEquals(BaseWidgets.fontColors[2], coin.getCurrentTextColor());

        // Once a title is saved, a tap shows the title in place of Yes or No.
        prefs(id).edit().putString("title", "Go out?").commit();
        Starter.tap(shown(id), R.id.coin_image);
        assertEquals("Go out?", text(shown(id), R.id.coin_text));
    }

    @Test
    public void dashboardShowsBatteryDatesMemoryTheServersWeatherAndShortcuts() throws Exception {
        int id = place("com.collection.dalnorio.widgets.WidgetSetWidget");
        View widget = shown(id);
        Calendar now = Calendar.getInstance();
        // Days left in the year, shown one digit per view. For example, on January 1 of a 365-day
        // year, 365 - 1 = 364 is split into 3, 6 and 4; on December 31 it shows 0, 0 and 0.
        int left = now.getActualMaximum(Calendar.DAY_OF_YEAR) - now.get(Calendar.DAY_OF_YEAR);
        assertEquals("45%", text(widget, R.id.power_tv));
        assertEquals((now.get(Calendar.MONTH) + 1) + "." + now.get(Calendar.DAY_OF_MONTH), text(widget, R.id.date_tv));
        assertEquals(left / 100 + "" + left / 10 % 10 + left % 10,
                text(widget, R.id.NewYear_1) + text(widget, R.id.NewYear_2) + text(widget, R.id.NewYear_3));
        // The memory text shows used and total memory from the device's memory info.
        assertEquals("1G/4G", text(widget, R.id.RAM));
        assertEquals("London", text(widget, R.id.location_tv));
        assertEquals("12°C", text(widget, R.id.temperature_tv));

        // The Phone shortcut starts the dialer.
        Starter.tap(widget, R.id.Phone);
        assertEquals(Intent.ACTION_DIAL, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }

    @Test
    public void dashboardKeepsWeatherYoungerThanTwoHoursAndShowsBatteryBars() throws Exception {
        // The stub's weather JSON is changed to Paris at -3°C and saved through the widget's own
        // saver. A freshly saved copy is used instead of the server's.
        String weather = new String(Files.readAllBytes(Paths.get("stubs/server/data/weather/auto.json")), "UTF-8");
        WidgetWeatherActivity.saveWeather(ctx, weather.replace("London", "Paris").replace("12°C", "-3°C"));
        int id = place("com.collection.dalnorio.widgets.WidgetSetWidget", "type", "WidgetSet3");
        assertEquals("Paris", text(shown(id), R.id.location_tv));
        // Widget set 3 at 45 percent hides the third battery bar and shows the fourth.
        assertEquals(View.INVISIBLE, shown(id).findViewById(R.id.battery_3).getVisibility());
        assertEquals(View.VISIBLE, shown(id).findViewById(R.id.battery_4).getVisibility());

        // Set 2 shows the bare number, sign kept; a device under 1 GB still gets its memory bar.
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // Shifting by 20 gives mebibytes: 900 MiB in total, with 300 MiB available.
        memory.totalMem = 900L << 20;
        memory.availMem = 300L << 20;
        shadowOf((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        id = place("com.collection.dalnorio.widgets.WidgetSetWidget", "type", "WidgetSet2");
        assertEquals("-3", text(shown(id), R.id.temperature_tv));
        assertEquals("0.3", text(shown(id), R.id.RAM));
    }

    @Test
    public void batteryWidgetShowsTheLevelAndTheChargingMarkOnlyWhileCharging() throws Exception {
        // The mark shows only while the device reports charging. The same level without charging
        // gives a newly placed widget with the mark gone.
        Starter.setDevice("45:charging");
        int id = place("com.dalnorio.lib.battery.LottieBatteryWidget");
        assertEquals("45%", text(shown(id), R.id.lottie_battery_percent_tv));
        assertEquals(View.VISIBLE, shown(id).findViewById(R.id.lottie_battery_charging).getVisibility());

        Starter.setDevice("45");
        id = place("com.dalnorio.lib.battery.LottieBatteryWidget");
        assertEquals(View.GONE, shown(id).findViewById(R.id.lottie_battery_charging).getVisibility());
    }
}
