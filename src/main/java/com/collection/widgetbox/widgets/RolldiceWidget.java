/*
 * Renders a dice widget whose face comes from the per-widget "dice_number" preference and rerolls
 * on each tap. A tap sends ACTION_APPWIDGET_UPDATE back to this class. onReceive then stores a new
 * random number from 1 to 6 and calls updateWidget, which rebuilds and pushes the whole view.
 * onDeleted clears the preferences of each removed widget.
 */
package com.collection.widgetbox.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.s20.launcher.cool.R;

import java.util.Random;

import unnamed.WidgetInfoHelper;

public class RolldiceWidget extends BaseWidgets {

    public final Context context;

    /**
     * Dice faces 1 to 6, indexed by dice_number - 1.
     */
    public final int[] diceImageIds = {
            R.drawable.number_1,
            R.drawable.number_2,
            R.drawable.number_3,
            R.drawable.number_4,
            R.drawable.number_5,
            R.drawable.number_6
    };

    public String background;


    public RolldiceWidget() {
        this.context = null;
    }

    public RolldiceWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        this.context = context;
        updateWidget(context, appWidgetManager, appWidgetId);
    }

    public final void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {

        SharedPreferences preferences = WidgetInfoHelper.getPreferences(context, appWidgetId, Context.MODE_PRIVATE, "widget_data_");
        // A missing value and "bg_def" both end up as "bg_3", the background this widget uses by
        // default.
        background = preferences.getString("background", "bg_def");

        if ("bg_def".equals(background)) {
            background = "bg_3";
        }

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.roll_dice_widget);


        // Defaults to 1 before the first roll; onReceive only ever stores 1 to 6, the range
        // diceImageIds covers.
        int diceNumber = preferences.getInt("dice_number", 1);
        views.setImageViewResource(R.id.dice_image, diceImageIds[diceNumber - 1]);


        Intent intent = new Intent(context, RolldiceWidget.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // The widget ID is the request code, so each widget keeps its own PendingIntent carrying
        // its own EXTRA_APPWIDGET_ID.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.widget_container, pendingIntent);


        if (!TextUtils.equals(background, "bg_def")) {
            Bitmap backgroundBitmap = BaseWidgets.loadBackground(context, background);
            views.setImageViewBitmap(R.id.dice_bg, backgroundBitmap);
        }

        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public final void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        for (int appWidgetId : appWidgetIds) {
            // Clears every key of the deleted widget's "widget_data_" file, so a widget that later
            // gets the same ID starts without old settings.
            SharedPreferences preferences = context.getSharedPreferences("widget_data_" + appWidgetId, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.clear();
            editor.apply();
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())) {
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
            // -1 is the default when the extra is missing; only positive IDs are rerolled.
            if (appWidgetId > 0) {
                SharedPreferences preferences = WidgetInfoHelper.getPreferences(context, appWidgetId, Context.MODE_PRIVATE, "widget_data_");

                Random random = new Random();
                // nextInt(6) returns 0 to 5, so adding 1 gives a face from 1 to 6.
                int diceNumber = random.nextInt(6) + 1;

                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("dice_number", diceNumber);
                // apply() updates the in-memory preferences at once and writes to disk later, so
                // updateWidget sees the new number without waiting for the write.
                editor.apply();

                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                updateWidget(context, appWidgetManager, appWidgetId);
            }
        }
    }
}
