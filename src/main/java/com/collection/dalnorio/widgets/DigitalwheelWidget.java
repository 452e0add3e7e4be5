/*
 * Widget that shows a random number from 0 to 100 and plays a short frame animation when tapped. A
 * tap sends a click action ending in the widget id, and onReceive then sets "is_animating" and
 * redraws. With that flag set, updateWidget shows the flipper and steps it through four frames 90
 * ms apart. After 360 ms it broadcasts ACTION_ANIMATION_END, and onReceive stores a new number,
 * clears the flag and redraws, so the text view shows the number again. onDeleted wipes each
 * removed widget's preferences.
 */
package com.collection.dalnorio.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RemoteViews;

import com.collection.widgetbox.widgets.BaseWidgets;
import com.s20.launcher.cool.R;

import imaging.FrameBitmapHelper;
import unnamed.WidgetInfoHelper;

public class DigitalwheelWidget extends BaseWidgets {

    /**
     * Sent to this app's package when the frame sequence ends, and matched by the second branch of
     * onReceive.
     */
    public static final String ACTION_ANIMATION_END = "com.collection.dalnorio.ACTION_ANIMATION_END";
    /**
     * Only a prefix: the widget id is appended, so each widget's click intent has its own action.
     */
    private static final String ACTION_DIGITAL_WHEEL_CLICK = "ACTION_DIGITAL_WHEEL_CLICK_";
    public final Context context;
    public String background;

    /** The instance the system creates from the manifest; it draws with the context it is given. */
    public DigitalwheelWidget() {
        this.context = null;
    }

    public DigitalwheelWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        this.context = context;
        updateWidget(context, appWidgetManager, appWidgetId);
    }

    public final void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        SharedPreferences preferences = WidgetInfoHelper.getPreferences(context, appWidgetId, Context.MODE_PRIVATE, "widget_data_");

        background = preferences.getString("background", "bg_def");

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.digital_wheel_widget);
        boolean isAnimating = preferences.getBoolean("is_animating", false);
        // Until a number is stored, each redraw shows a fresh random value. Math.random() * 101
        // lies in [0, 101), and the cast truncates it to a value from 0 to 100.
        int luckyNumber = preferences.getInt("lucky_number", (int) (Math.random() * 101));

        if (isAnimating) {
            views.setViewVisibility(R.id.wheel_text, View.GONE);
            views.setViewVisibility(R.id.view_flipper, View.VISIBLE);
            // Frame 0 is shown first, so the animation starts at the beginning each time.
            views.setDisplayedChild(R.id.view_flipper, 0);

            final Handler mainHandler = new Handler(Looper.getMainLooper());
            final int flipBaseDelay = 90;

            // Step through the flipper frames, then signal the end of the animation
            for (int i = 0; i < 4; i++) {
                final int finalI = i;
                // Frames change at 0, 90, 180 and 270 ms. Each callback reuses the same
                // RemoteViews and sends a partial update carrying the changed child.
                mainHandler.postDelayed(() -> {
                    views.setDisplayedChild(R.id.view_flipper, finalI);
                    appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views);
                }, i * flipBaseDelay);
            }

            // 4 * 90 = 360 ms, one interval after the last frame, so the last frame stays up for a
            // full 90 ms.
            int totalDuration = (4) * flipBaseDelay;
            mainHandler.postDelayed(() -> {
                Intent endIntent = new Intent(ACTION_ANIMATION_END);
                endIntent.setPackage(context.getPackageName());
                endIntent.putExtra("appWidgetId", appWidgetId);
                context.sendBroadcast(endIntent);
            }, totalDuration);

        } else {
            views.setViewVisibility(R.id.wheel_text, View.VISIBLE);
            views.setViewVisibility(R.id.view_flipper, View.GONE);
            views.setTextViewText(R.id.wheel_text, String.valueOf(luckyNumber));
        }

        Intent intent = new Intent(context, DigitalwheelWidget.class);
        intent.setAction(ACTION_DIGITAL_WHEEL_CLICK + appWidgetId);
        intent.putExtra("appWidgetId", appWidgetId);
        // The widget id is the request code, which gives each widget its own PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.widget_container, pendingIntent);

        // The default background is drawn from "bg_3".
        Bitmap bgBitmap = "bg_def".equals(background) ? BaseWidgets.loadBackground(context, "bg_3") : BaseWidgets.loadBackground(context, background);
        views.setImageViewBitmap(R.id.wheel_bg, FrameBitmapHelper.toWidgetPhoto(bgBitmap));

        // This full update runs at once, before any of the posted frame callbacks.
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public final void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        for (int appWidgetId : appWidgetIds) {
            SharedPreferences pref = context.getSharedPreferences("widget_data_" + appWidgetId, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.clear();
            editor.apply();
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        // startsWith matches the click action of every widget, and the id is taken from the extra.
        if (intent.getAction() != null && intent.getAction().startsWith(ACTION_DIGITAL_WHEEL_CLICK)) {
            int appWidgetId = intent.getIntExtra("appWidgetId", -1);
            // -1 marks a missing extra, and any id that is not above 0 is ignored.
            if (appWidgetId > 0) {
                SharedPreferences preferences = context.getSharedPreferences("widget_data_" + appWidgetId, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("is_animating", true);
                editor.apply();

                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                updateWidget(context, appWidgetManager, appWidgetId);
            }

        } else if (ACTION_ANIMATION_END.equals(intent.getAction())) {
            int appWidgetId = intent.getIntExtra("appWidgetId", -1);
            if (appWidgetId > 0) {
                SharedPreferences preferences = WidgetInfoHelper.getPreferences(context, appWidgetId, Context.MODE_PRIVATE, "widget_data_");
                // A new number is stored only here, so it changes once per finished animation.
                int luckyNumber = (int) (Math.random() * 101);

                SharedPreferences.Editor editor = preferences.edit();
                // Clearing the flag makes the next updateWidget hide the flipper and show the
                // number.
                editor.putBoolean("is_animating", false);
                editor.putInt("lucky_number", luckyNumber);
                editor.apply();

                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                updateWidget(context, appWidgetManager, appWidgetId);
            }
        }
    }
}
