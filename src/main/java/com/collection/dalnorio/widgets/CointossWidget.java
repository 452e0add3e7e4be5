/*
 * Home-screen widget that shows a title or, when no title is set, the result of the last coin
 * toss. updateWidget reads the widget's background, font color, title and last toss text from its
 * preferences and builds the RemoteViews. It also makes a tap on the coin image send
 * ACTION_APPWIDGET_UPDATE with the widget id back to this class. onReceive handles that tap by
 * storing a new random result and redrawing. onDeleted wipes each removed widget's preferences.
 */
package com.collection.dalnorio.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.collection.widgetbox.widgets.BaseWidgets;
import com.s20.launcher.cool.R;

import unnamed.WidgetInfoHelper;

public class CointossWidget extends BaseWidgets {

    public final Context context;
    public String background;
    public int fontColor;
    public String title;

    /** The instance the system creates from the manifest; it draws with the context it is given. */
    public CointossWidget() {
        this.context = null;
    }

    public CointossWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        this.context = context;
        updateWidget(context, appWidgetManager, appWidgetId);
    }

    public final void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {

        // Per-widget preferences, looked up through WidgetInfoHelper with the widget id and the
        // "widget_data_" prefix.
        SharedPreferences preferences = WidgetInfoHelper.getPreferences(context, appWidgetId, Context.MODE_PRIVATE, "widget_data_");

        background = preferences.getString("background", "bg_def");
        // -1 means no font color was chosen, and the text then keeps the color the layout gives
        // it.
        fontColor = preferences.getInt("font_color", -1);
        title = preferences.getString("title", "");

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.coin_toss_widget);

        // The default background is drawn as "bg_3".
        if ("bg_def".equals(background)) background = "bg_3";
        views.setTextViewText(R.id.coin_text, title);
        // An empty title shows the last toss, "Yes" before the first, replacing the text set just above.
        if (TextUtils.isEmpty(title)) views.setTextViewText(R.id.coin_text, preferences.getString("coin_text", "Yes"));


        Intent intent = new Intent(context, CointossWidget.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra("appWidgetId", appWidgetId);
        // Using the widget id as the request code keeps one distinct PendingIntent per widget.
        // FLAG_UPDATE_CURRENT refreshes its extras, and API 31 and up requires a mutability flag
        // such as FLAG_IMMUTABLE.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.coin_image, pendingIntent);

        // After the remapping above, only an empty stored background skips the bitmap, which
        // leaves the layout's own image.
        if (!TextUtils.isEmpty(background) && !"bg_def".equals(background)) views.setImageViewBitmap(R.id.coin_bg, BaseWidgets.loadBackground(context, background));
        if (fontColor != -1) views.setTextColor(R.id.coin_text, getFontColor(fontColor));


        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public final void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        for (int appWidgetId : appWidgetIds) {
            // Each removed widget's settings and last toss are wiped, and apply writes the change
            // in the background.
            SharedPreferences pref = context.getSharedPreferences("widget_data_" + appWidgetId, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.clear();
            editor.apply();
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())) {
            int appWidgetId = intent.getIntExtra("appWidgetId", -1);
            // -1 marks a missing extra, and any id that is not above 0 is ignored.
            if (appWidgetId > 0) {

                SharedPreferences preferences = WidgetInfoHelper.getPreferences(context, appWidgetId, Context.MODE_PRIVATE, "widget_data_");

                // Stores a random side and text; updateWidget shows the text when no title is set.
                boolean coinSide = Math.random() > 0.5;
                String flipText = coinSide ? "Yes" : "No";

                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("coin_side", coinSide);
                editor.putString("coin_text", flipText);
                editor.apply();


                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                updateWidget(context, appWidgetManager, appWidgetId);
            }
        }
    }
}
