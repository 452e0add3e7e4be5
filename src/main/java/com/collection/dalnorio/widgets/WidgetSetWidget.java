/*
 * Builds and pushes one home-screen widget view in three layout variants, chosen by the number at
 * the end of the widget name. The argument constructor does all the work. It binds saved weather,
 * attaches the calendar adapter and app-launch taps, and fills in battery, the day-of-year
 * countdown, the date strip, time left today and memory readings. It then sends the views to the
 * AppWidgetManager. refreshWidget is the entry that creates such an instance for a widget id.
 * After updating, it starts a background weather refresh when the saved weather is over two hours
 * old.
 */
package com.collection.dalnorio.widgets;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.BatteryManager;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.collection.widgetbox.widgets.BaseWidgets;
import com.collection.widgetbox.widgets.DateService;
import com.s20.launcher.cool.R;
import com.weather.widget.WidgetWeatherActivity;

import tasks.TaskRunner;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Each argument-built instance draws one widget id once; nothing carries between builds, since
 * every build inflates a new RemoteViews.
 */
public class WidgetSetWidget extends BaseWidgets {

    /**
     * Layout variant: 0 for the no-argument constructor, otherwise the number parsed from the
     * widget name; 2 and 3 pick their own layouts and every other value falls back to the first
     * layout.
     */
    private final int widgetSet;
    private AppWidgetManager appWidgetManager;
    private RemoteViews views;
    private Context context;
    private int widgetId;
    /**
     * Filled by bindWeather from the saved weather; stays null when nothing is saved or parsed.
     */
    private ArrayList forecasts;

    @Override
    public final void onEnabled(Context context) {
        super.onEnabled(context);
    }

    @Override
    public final void onDisabled(Context context) {
        super.onDisabled(context);
    }

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }

    /** The instance the system creates from the manifest; BaseWidgets draws each id of an update. */
    public WidgetSetWidget() {
        widgetSet = 0;
    }

    @SuppressLint("ResourceType")
    public WidgetSetWidget(int id, AppWidgetManager manager, Context context, String widgetName) {
        this.context = context;
        this.appWidgetManager = manager;
        this.widgetId = id;
        String key = "widget_data_" + widgetId;
        context.getSharedPreferences(key, Context.MODE_PRIVATE);
        // Strips the prefix, so "WidgetSet3" gives 3; if anything non-numeric is left over,
        // parseInt throws NumberFormatException and no view is built.
        widgetSet = Integer.parseInt(widgetName.replace("WidgetSet", ""));
        views = new RemoteViews(context.getPackageName(),
                (widgetSet == 2) ? R.layout.widget_set_2_widget :
                        (widgetSet == 3) ? R.layout.widget_set_3_widget
                                : R.layout.widget_set_1);
        // A ParseException is only printed, and the widget still builds without weather data.
        try {
            bindWeather(views);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(this.context, DateService.class);
        // The extra carries the layout variant number (widgetSet) under the key "widgetIds".
        intent.putExtra("widgetIds", widgetSet);
        // The system keeps one factory per distinct intent, and extras do not make it distinct.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        views.setRemoteAdapter(R.id.calendar_grid, intent);
        Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
        // All click PendingIntents share request code 0; they stay distinct because each Intent
        // differs in action or data, which is what the system compares. FLAG_IMMUTABLE is given
        // because current platform levels require every PendingIntent to state its mutability.
        PendingIntent phoneP = PendingIntent.getActivity(this.context, 0, phoneIntent, PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.Phone, phoneP);
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        PendingIntent cameraPI = PendingIntent.getActivity(context, 0, cameraIntent, PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.Camera, cameraPI);
        String url = "https://www.baidu.com";
        Uri uri = Uri.parse(url);
        // Browser, music and map taps all use ACTION_VIEW and are told apart only by their data
        // URI.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
        PendingIntent browserPI = PendingIntent.getActivity(context, 0, browserIntent, PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.Browser, browserPI);
        Intent photoIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        PendingIntent photoPI = PendingIntent.getActivity(context, 0, photoIntent, PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.Photo, photoPI);
        Intent musicIntent = new Intent(Intent.ACTION_VIEW);
        Uri musicUri = Uri.parse("content://media/external/audio/media");
        musicIntent.setDataAndType(musicUri, "audio/*");
        PendingIntent musicPI = PendingIntent.getActivity(context, 0, musicIntent, PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.Music, musicPI);
        Intent clockIntent = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
        PendingIntent clockPI = PendingIntent.getActivity(context, 0, clockIntent, PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.clock, clockPI);
        Intent settingsIntent = new Intent(Settings.ACTION_SETTINGS);
        PendingIntent settingsPI = PendingIntent.getActivity(context, 0, settingsIntent, PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.Settings, settingsPI);
        Uri geoLocation = Uri.parse("geo:0,0?q=latitude,longitude(label)");
        Intent mapIntent = new Intent(Intent.ACTION_VIEW);
        mapIntent.setData(geoLocation);
        PendingIntent mapPI = PendingIntent.getActivity(context, 0, mapIntent, PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.Map, mapPI);
        //电池状态
        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // 计算当前电量的百分比
        int batteryLevelPercentage = level * 100 / scale;
        int angle = (int) ((float) batteryLevelPercentage * 360 / 100);
        String batteryString = batteryLevelPercentage + "%";
        switch (widgetSet) {
            case 1:
                views.setTextViewText(R.id.power_tv, batteryString);
                // The 112-pixel square and 8-pixel inset leave room for half of the 14-pixel
                // stroke (7 px), so the ring is not cut at the bitmap edge; the sweep starts at
                // -90, the top, and runs clockwise.
                Bitmap arcBitmap = Bitmap.createBitmap(112, 112, Bitmap.Config.ARGB_8888);
                Canvas arcCanvas = new Canvas(arcBitmap);
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setColor(Color.parseColor("#67DDC3"));
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(14);
                // 第一个参数是圆弧左上角到矩形框左边距离，第二个参数是圆弧左上角到矩形框上边距离；
                // 第三个参数是圆弧右下角到矩形框左边距离，第四个参数是圆弧右下角到矩形框上边距离
                RectF rectF = new RectF(8, 8, 104, 104);
                // 第四个参数如果为false，仅仅绘制弧线，为true的话会把圆心和两边都连接起来再填充。
                arcCanvas.drawArc(rectF, -90, angle, false, paint);
                views.setImageViewBitmap(R.id.iv_arc6, arcBitmap);
                break;
            case 3:
                views.setTextViewText(R.id.power_tv, batteryString);
                // Each build inflates a fresh layout, so bars only need hiding: 80% and up hides
                // none, 76–79 hides one, 51–75 two, 26–50 three, and 25 or less all four.
                if (batteryLevelPercentage > 75 && batteryLevelPercentage < 80) {
                    views.setViewVisibility(R.id.battery_1, View.INVISIBLE);
                } else if (batteryLevelPercentage <= 75 && batteryLevelPercentage > 50) {
                    views.setViewVisibility(R.id.battery_1, View.INVISIBLE);
                    views.setViewVisibility(R.id.battery_2, View.INVISIBLE);
                } else if (batteryLevelPercentage <= 50 && batteryLevelPercentage > 25) {
                    views.setViewVisibility(R.id.battery_1, View.INVISIBLE);
                    views.setViewVisibility(R.id.battery_2, View.INVISIBLE);
                    views.setViewVisibility(R.id.battery_3, View.INVISIBLE);
                } else if (batteryLevelPercentage <= 25) {
                    views.setViewVisibility(R.id.battery_1, View.INVISIBLE);
                    views.setViewVisibility(R.id.battery_2, View.INVISIBLE);
                    views.setViewVisibility(R.id.battery_3, View.INVISIBLE);
                    views.setViewVisibility(R.id.battery_4, View.INVISIBLE);
                }
                break;
        }
        //NewYear
        // 获取当前日期
        Calendar calendar = Calendar.getInstance();
        // 获取当前日期是一年中的第几天
        int dayOfYearInt = calendar.get(Calendar.DAY_OF_YEAR);
        // 获取一年的总天数
        int actualMaximum = calendar.getActualMaximum(Calendar.DAY_OF_YEAR);
        // Days left after today: on day 1 of a 365-day year this is 364, shown as digits 3, 6 and
        // 4; on the last day it is 0. getActualMaximum makes leap years count 366.
        int remainingDays = actualMaximum - dayOfYearInt;
        int hundredDigit = remainingDays / 100;
        int tenDigit = (remainingDays / 10) % 10;
        int unitDigit = remainingDays % 10;

        //日历日期
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
        // Calendar.MONTH is zero-based, hence month + 1; month index 2 with day 5 gives "3.5" for
        // the first layout and "3-5" for the third.
        String dateString = year + "/" + (month + 1) + "/" + day;
        String date1String = (month + 1) + "." + day;
        String date2String = (month + 1) + "-" + day;
        String[] months = {
                "January", "February", "March", "April",
                "May", "June", "July", "August",
                "September", "October", "November", "December"
        };
        String[] daysOfWeek = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
        switch (widgetSet) {
            case 1:
                views.setTextViewText(R.id.date_tv, date1String);
                // DAY_OF_WEEK runs from 1 (Sunday) to 7, so weekDay - 1 indexes daysOfWeek; the
                // first three letters plus a dot give, for example, "Wed.".
                views.setTextViewText(R.id.week_tv, daysOfWeek[weekDay - 1].substring(0, 3) + ".");

                //日历星期
                int today = calendar.get(Calendar.DAY_OF_MONTH);
                // 将日历对象增加一天
                calendar.add(Calendar.DATE, 1);
                int tomorrow = calendar.get(Calendar.DAY_OF_MONTH);
                // 将日历对象再次增加一天
                calendar.add(Calendar.DATE, 1);
                int nextDay = calendar.get(Calendar.DAY_OF_MONTH);
                // 将日历对象减少两天
                calendar.add(Calendar.DATE, -2);
                // 将日历对象减少一天
                calendar.add(Calendar.DATE, -1);
                int lastDay = calendar.get(Calendar.DAY_OF_MONTH);
                // 将日历对象再次减少一天
                calendar.add(Calendar.DATE, -1);
                int lastLastDay = calendar.get(Calendar.DAY_OF_MONTH);
                //从前天开始连续五天的星期
                int lastLastDayWeek = calendar.get(Calendar.DAY_OF_WEEK);
                // 将日历对象增加一天
                calendar.add(Calendar.DAY_OF_WEEK, 1);
                int lastDayWeek = calendar.get(Calendar.DAY_OF_WEEK);
                // 将日历对象再次增加一天
                calendar.add(Calendar.DAY_OF_WEEK, 1);
                int todayWeek = calendar.get(Calendar.DAY_OF_WEEK);
                // 将日历对象再次增加一天
                calendar.add(Calendar.DAY_OF_WEEK, 1);
                int tomorrowWeek = calendar.get(Calendar.DAY_OF_WEEK);
                // 将日历对象再次增加一天
                calendar.add(Calendar.DAY_OF_WEEK, 1);
                int nextDayWeek = calendar.get(Calendar.DAY_OF_WEEK);
                //日子
                views.setTextViewText(R.id.textView1_day, String.valueOf(lastLastDay));
                views.setTextViewText(R.id.textView2_day, String.valueOf(lastDay));
                views.setTextViewText(R.id.textView3_day, String.valueOf(today));
                views.setTextViewText(R.id.textView4_day, String.valueOf(tomorrow));
                views.setTextViewText(R.id.textView5_day, String.valueOf(nextDay));
                //星期
                views.setTextViewText(R.id.textView1_week, daysOfWeek[lastLastDayWeek - 1].substring(0, 3));
                views.setTextViewText(R.id.textView2_week, daysOfWeek[lastDayWeek - 1].substring(0, 3));
                views.setTextViewText(R.id.textView3_week, daysOfWeek[todayWeek - 1].substring(0, 3));
                views.setTextViewText(R.id.textView4_week, daysOfWeek[tomorrowWeek - 1].substring(0, 3));
                views.setTextViewText(R.id.textView5_week, daysOfWeek[nextDayWeek - 1].substring(0, 3));
                break;
            case 2:
                views.setTextViewText(R.id.date_tv, dateString);
                break;
            case 3:
                // The third layout pairs "3-5" with the full month name from months[month] and a
                // three-letter weekday without a dot.
                views.setTextViewText(R.id.date_tv, date2String);
                views.setTextViewText(R.id.month_tv, months[month]);
                views.setTextViewText(R.id.week_tv, daysOfWeek[weekDay - 1].substring(0, 3));
                break;
        }

        //当前时间
        int endHour = 24;
        int endMinute = 0;
        // 计算时间差
        int remainingMinutes = (endHour - calendar.get(Calendar.HOUR_OF_DAY)) * 60 + (endMinute - calendar.get(Calendar.MINUTE));
        int hours = remainingMinutes / 60;
        int minutes = remainingMinutes % 60;
        String remainTime = hours + "h " + minutes + "m";
        String remainHour = hours + "h ";

        views.setTextViewText(R.id.NewYear_1, String.valueOf(hundredDigit));
        views.setTextViewText(R.id.NewYear_2, String.valueOf(tenDigit));
        views.setTextViewText(R.id.NewYear_3, String.valueOf(unitDigit));
        views.setTextViewText(R.id.remain_times_tv, remainTime);

        // ClipDrawable levels run 0–10000; whole hours left scale into that range, so 9 hours
        // gives 3750 (37.5% of the bar) and 24 hours gives the full bar. Integer division drops
        // the leftover minutes.
        final int dayLeftLevel = 10000 * hours / 24;
        if (widgetSet == 1) {
            // The greeting depends on hours left, not the clock: 03:00 (21h left) reads Good
            // Night, 06:30 (17h) Good Morning, 14:35 (9h) Good Afternoon and 20:00 (4h) Good
            // Evening. At exactly 06:00, 18h remain, so it still reads Good Night.
            if (hours >= 18) {
                views.setTextViewText(R.id.time_description, "Good Night");
            } else if (hours >= 12 && hours < 18) {
                views.setTextViewText(R.id.time_description, "Good Morning");
            } else if (hours >= 6 && hours < 12) {
                views.setTextViewText(R.id.time_description, "Good Afternoon");
            } else if (hours >= 0 && hours < 6) {
                views.setTextViewText(R.id.time_description, "Good Evening");
            }
            // The first layout replaces the "9h 25m" text set above with hours only, "9h ".
            views.setTextViewText(R.id.remain_times_tv, remainHour);
        }
        Drawable topLayer = ContextCompat.getDrawable(context, R.drawable.widget_wallpaper1_4);
        // 创建ClipDrawable对象
        ClipDrawable clipDrawable = new ClipDrawable(topLayer, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        // 设置要显示的百分比
        clipDrawable.setLevel(dayLeftLevel);
        // 应用ClipDrawable对象到ImageView
        views.setImageViewBitmap(R.id.jindutiao_time, drawableToBitmap(clipDrawable));
        // 获取ActivityManager对象
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // 获取MemoryInfo对象
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // 获取内存信息
        activityManager.getMemoryInfo(memoryInfo);
        // 获取总内存和可用内存，单位为字节
        long totalMemory = memoryInfo.totalMem;
        long availableMemory = memoryInfo.availMem;
        // 转换单位为GB，保留1位小数
        double total = (double) totalMemory / (1024 * 1024 * 1024);
        double available = (double) availableMemory / (1024 * 1024 * 1024);
        // Rounded to one decimal, 3.46 GB becomes 3.5. The int versions round first and then
        // truncate, so a 7.63 GB total shows 7 and a 7.96 GB total shows 8.
        double availableGB = Math.round(available * 10) / 10.0;
        int totalGB = (int) (Math.round(total * 10) / 10.0);
        int availableWholeGB = (int) (Math.round(available * 10) / 10.0);
        views.setTextViewText(R.id.RAM, String.valueOf(availableGB));
        // The first layout overwrites the decimal text with whole numbers such as "3G/7G"; the
        // others keep a value like "3.5".
        if (widgetSet == 1) {
            views.setTextViewText(R.id.RAM, availableWholeGB + "G/" + totalGB + "G");
        }
        Drawable topLayerRAM = ContextCompat.getDrawable(context, R.drawable.widget_wallpaper1_6);
        // 创建ClipDrawable对象
        ClipDrawable clipDrawableRAM = new ClipDrawable(topLayerRAM, Gravity.BOTTOM, ClipDrawable.VERTICAL);
        // 设置要显示的百分比
        clipDrawableRAM.setLevel((int) (10000 * available / total));
        // 应用ClipDrawable对象到ImageView
        views.setImageViewBitmap(R.id.iv_RAM, drawableToBitmap(clipDrawableRAM));

        // Both calls push the same views to the same widget id, since the fields hold the
        // constructor arguments.
        appWidgetManager.updateAppWidget(this.widgetId, views);
        manager.updateAppWidget(id, views);
        SharedPreferences weatherPrefs = context.getSharedPreferences("widget_weather_preference", Context.MODE_PRIVATE);
        long lastUpdated = WidgetWeatherActivity.getLastUpdateTime(weatherPrefs, -1);
        // 检查上一次更新的时间戳是否距离当前时间超过一定的阈值
        if ((System.currentTimeMillis() - lastUpdated) > 7200000) {
            // 超过阈值，刷新天气数据
            TaskRunner.run(context, new WeatherRefreshTask(context, widgetId));
        }
    }

    @SuppressLint("SetTextI18n")
    private void bindWeather(RemoteViews views) throws ParseException {
        // Reads the weather saved on the device and parses it; when the result is null, no weather
        // view is touched and the layout keeps its defaults.
        com.weather.widget.model.WeatherInfo data = WidgetWeatherActivity.parseWeather(WidgetWeatherActivity.loadSavedWeather(this.context), null);
        if (data != null) {
            views.setTextViewText(R.id.location_tv, data.getLocationName());
            com.weather.widget.WeatherManager.getInstance();
            com.weather.widget.WeatherManager.getInstance();
            forecasts = data.getForecasts();
            ArrayList daysOfForecast = new ArrayList<>();
            ArrayList highs = new ArrayList<>();
            ArrayList low = new ArrayList<>();
            ArrayList conditions = new ArrayList<>();
            ArrayList precipitations = new ArrayList<>();
            // The labels start with "Tmr" ahead of the seven looped names, so daysOfForecast holds
            // one more entry than the other lists.
            daysOfForecast.add("Tmr");
            if (forecasts != null) {
                // Reads forecast entries 1 to 7 and skips entry 0, so forecasts must hold at least
                // eight entries or get throws IndexOutOfBoundsException. Precipitation is capped
                // at 48, an empty value counts as 0, and a non-numeric value makes parseInt throw.
                for (int i = 0; i < 7; i++) {
                    daysOfForecast.add(((com.weather.widget.data.ForecastDay) forecasts.get(i + 1)).dayName);
                    highs.add(WidgetWeatherActivity.formatTemperature(((com.weather.widget.data.ForecastDay) forecasts.get(i + 1)).high));
                    low.add(WidgetWeatherActivity.formatTemperature(((com.weather.widget.data.ForecastDay) forecasts.get(i + 1)).low));
                    precipitations.add(Math.min(48, TextUtils.isEmpty(((com.weather.widget.data.ForecastDay) forecasts.get(i + 1)).precipitation) ? 0 : Integer.parseInt(((com.weather.widget.data.ForecastDay) forecasts.get(i + 1)).precipitation)));
                    conditions.add(((com.weather.widget.data.ForecastDay) forecasts.get(i + 1)).condition);
                }
            }
            // The icon comes from the first condition entry. The cast needs the resource to be a
            // bitmap image, and mutate keeps changes to this drawable from reaching others loaded
            // from the same resource.
            int tomorrowWeatherImageResId = ((com.weather.widget.data.WeatherCondition) data.getConditions().get(0)).getIconRes();
            Bitmap bitmap = ((BitmapDrawable) ResourcesCompat.getDrawable(context.getResources(), tomorrowWeatherImageResId, null).mutate()).getBitmap();
            String temperatureString = data.getTemperature();
            // Keeps digits and the minus sign only. For example, "23°C" becomes "23" and "-3°C"
            // becomes "-3".
            String pureNowString = temperatureString.replaceAll("[^0-9-]", "");
            views.setImageViewBitmap(R.id.today_iv_1, bitmap);
            views.setTextViewText(R.id.temperature_tv, temperatureString);
            // Layout 2 replaces the full temperature text with the stripped number.
            if (widgetSet == 2) {
                views.setTextViewText(R.id.temperature_tv, pureNowString);
            }
        }
    }

    /**
     * Building the instance already pushes the views to the AppWidgetManager, so the new object is
     * not kept.
     */
    public static void refreshWidget(int appWidgetId, AppWidgetManager appWidgetManager, Context context, String string) {
        new WidgetSetWidget(appWidgetId, appWidgetManager, context, string);
    }

    // 将ClipDrawable转换为Bitmap
    private static Bitmap drawableToBitmap(ClipDrawable drawable) {
        if ((Object) drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) (Object) drawable).getBitmap();
        } else {
            // Sizes the bitmap from the wrapped image's intrinsic size and draws the clipped
            // drawable into it, so the part beyond the level stays transparent. The wrapped
            // drawable needs a positive intrinsic size, because createBitmap rejects zero or
            // negative dimensions.
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Bounds must be set before draw; a drawable starts with empty bounds and would draw
            // nothing.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        }
    }
}
