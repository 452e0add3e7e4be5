/*
 * Builds and pushes the home-screen view for one music widget, all within a single constructor
 * pass. It picks one of eight layouts from the style number and decodes and rounds a background
 * bitmap. It wires taps to the edit screen and to play, previous and next commands sent to
 * NotificationMonitorService. It then sets the play icon, registers a MusicStateListener on the
 * MediaManager player and asks the service for a status check. Only after all of that does it call
 * updateAppWidget, so every RemoteViews change made earlier reaches the screen together.
 */
package com.collection.widgetbox.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.BaseBundle;
import android.widget.RemoteViews;

import com.collection.widgetbox.edit.EditActivity;
import com.s20.launcher.cool.R;
import imaging.FrameBitmapHelper;

import java.util.Objects;

import unnamed.MediaManager;
import unnamed.MusicStateListener;
import unnamed.WidgetInfoHelper;
import unnamed.WidgetUtils;

public class MusicWidget extends BaseWidgets {
    public final AppWidgetManager appWidgetManager;
    public final int appWidgetId;
    public final int styleNumber;
    public final Bitmap backgroundBitmap;
    public final Context context;
    public final MusicStateListener listener;
    public final String background;
    public final RemoteViews views;
    /**
     * Default background for each style, indexed by styleNumber - 1; used when the saved
     * background is "bg_def" or names no drawable in this package.
     */
    public final int[] backgroundResIds = new int[]{
            R.drawable.music_1_bg_1,
            R.drawable.music_2_bg_1,
            R.drawable.music_3_bg_1,
            R.drawable.music_4_bg_1,
            R.drawable.music_5_bg_1,
            R.drawable.music_6_bg_1,
            R.drawable.music_7_bg_1,
            R.drawable.music_8_bg_1
    };
    /**
     * Passed to updatePlayIcon in the constructor, so while it is false the first render uses each
     * style's isPlaying-false icon.
     */
    public boolean ready = false;

    /**
     * Leaves the instance empty: Java requires the final fields to be assigned on every
     * constructor path, so they get null or 0 here.
     */
    public MusicWidget() {
        appWidgetManager = null;
        appWidgetId = styleNumber = 0;
        backgroundBitmap = null;
        context = null;
        listener = null;
        background = null;
        views = null;
    }

    /**
     * layoutWithNumber is expected as "Music" followed by 1 to 8; anything else fails in parseInt
     * or in the array lookups that use styleNumber - 1.
     */
    public MusicWidget(int appwidgetId, AppWidgetManager appWidgetManager, Context context, String layoutWithNumber) {
        appWidgetId = appwidgetId;
        this.context = context;
        this.appWidgetManager = appWidgetManager;

        // For example "Music3" becomes 3, which selects layoutIds[2] here and backgroundResIds[2]
        // for the default background.
        styleNumber = Integer.parseInt(layoutWithNumber.replace("Music", ""));

        SharedPreferences preferences = WidgetInfoHelper.getPreferences(context, appWidgetId, Context.MODE_PRIVATE, "widget_data_");

        preferences.getInt("font_color", -1);
        background = preferences.getString("background", "");

        int[] layoutIds = new int[]{
                R.layout.music_widget_layout_1_preview,
                R.layout.music_widget_layout_2,
                R.layout.music_widget_layout_3_preview,
                R.layout.music_widget_layout_4,
                R.layout.music_widget_layout_5_preview,
                R.layout.music_widget_layout_6,
                R.layout.music_widget_layout_7_preview,
                R.layout.music_widget_layout_8
         };

        views = new RemoteViews(context.getPackageName(), layoutIds[styleNumber - 1]);

        String widgetSize = preferences.getString("widget_size", "");
        String widgetType = preferences.getString("type", "");

        // Tapping rl_bg opens EditActivity with this widget's name, size and category, and
        // setUpdateAction also receives the widget ID.
        Intent intent = new Intent(context, EditActivity.class);
        WidgetUtils.setUpdateAction("Update_action_", appWidgetId, intent, "need_update_widget_id", appWidgetId);
        intent.putExtra("widget_name", "Music");
        intent.putExtra("widget_size", widgetSize);
        intent.putExtra("CATEGORY", widgetType);

        views.setOnClickPendingIntent(R.id.rl_bg, PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

        BaseBundle options = appWidgetManager.getAppWidgetOptions(appWidgetId);
        for (String key : options.keySet()) {
            Objects.toString(options.get(key));
        }

        // A named background is resolved as a drawable of this package; getIdentifier returns 0
        // when no such drawable exists, and that falls back to the style default with no corner
        // rounding (dp_0).
        if (!background.equals("bg_def")) {
            int backgroundResId = context.getResources().getIdentifier(background, "drawable", context.getPackageName());

            if (backgroundResId == 0) {
                backgroundBitmap = FrameBitmapHelper.roundedBitmapFromResource(context, backgroundResIds[styleNumber - 1], R.dimen.dp_0);
            } else {
                // Odd styles stretch the image to exactly dp_312 by dp_150, ignoring aspect ratio,
                // before rounding with dp_22. For example a 1000x500 drawable with targets of
                // 936x450 px gets scaleX 0.936 and scaleY 0.9. Even styles round the decoded
                // resource as it is.
                switch (styleNumber) {
                    case 1:
                    case 3:
                    case 5:
                    case 7:
                        Bitmap original = BitmapFactory.decodeResource(context.getResources(), backgroundResId);
                        Matrix matrix = new Matrix();
                        int targetWidth = context.getResources().getDimensionPixelOffset(R.dimen.dp_312);
                        int targetHeight = context.getResources().getDimensionPixelOffset(R.dimen.dp_150);
                        float scaleX = (float) targetWidth / original.getWidth();
                        float scaleY = (float) targetHeight / original.getHeight();
                        matrix.postScale(scaleX, scaleY);

                        Bitmap scaledBitmap = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, true);
                        backgroundBitmap = FrameBitmapHelper.roundedBitmap(R.dimen.dp_22, context, scaledBitmap);
                        break;
                    case 2:
                    case 4:
                    case 6:
                    case 8:
                        backgroundBitmap = FrameBitmapHelper.roundedBitmapFromResource(context, backgroundResId, R.dimen.dp_22);
                        break;
                    default:
                        backgroundBitmap = FrameBitmapHelper.roundedBitmapFromResource(context, backgroundResId, R.dimen.dp_0);
                        break;
                }
            }
            views.setImageViewBitmap(R.id.iv_bg, backgroundBitmap);
        } else {
            backgroundBitmap = FrameBitmapHelper.roundedBitmapFromResource(context, backgroundResIds[styleNumber - 1], R.dimen.dp_0);
            views.setImageViewBitmap(R.id.iv_bg, backgroundBitmap);
        }

        // Per-widget request codes: widget ID 7 gives 71, 72 and 73 for play, previous and next.
        // This keeps the PendingIntents of different widgets separate, since their intents are
        // otherwise identical and FLAG_UPDATE_CURRENT would merge them.
        int uniqueIdOffset = appWidgetId * 10;

        Intent playIntent = new Intent(context, NotificationMonitorService.class);
        playIntent.setAction("ACTION_PLAY_PAUSE");
        PendingIntent broadcastPlay = PendingIntent.getService(context, uniqueIdOffset + 1, playIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Play is wired on every style except 2, which leaves iv_play without a click handler.
        switch (styleNumber) {
            case 1:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                views.setOnClickPendingIntent(R.id.iv_play, broadcastPlay);
                break;
        }

        Intent previousIntent = new Intent(context, NotificationMonitorService.class);
        previousIntent.setAction("ACTION_PREVIOUS");
        PendingIntent broadcastPrevious = PendingIntent.getService(context, uniqueIdOffset + 2, previousIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Previous is wired for styles 1 and 3 to 7, so styles 2 and 8 leave iv_last inert; the
        // next-button switch below uses the same set.
        switch (styleNumber) {
            case 1:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                views.setOnClickPendingIntent(R.id.iv_last, broadcastPrevious);
                break;
        }

        Intent nextIntent = new Intent(context, NotificationMonitorService.class);
        nextIntent.setAction("ACTION_NEXT");
        PendingIntent broadcastNext = PendingIntent.getService(context, uniqueIdOffset + 3, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        switch (styleNumber) {
            case 1:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                views.setOnClickPendingIntent(R.id.iv_next, broadcastNext);
                break;
        }

        // Only changes the local RemoteViews; it reaches the screen because updateAppWidget runs
        // at the end of the constructor.
        updatePlayIcon(ready);

        listener = new MusicStateListener(this, 1);
        MediaManager.getInstance().player.registerListener(listener);

        // Asks NotificationMonitorService, the same service the three buttons target, for the
        // current playback status.
        Intent statusIntent = new Intent(context, NotificationMonitorService.class);
        statusIntent.setAction("ACTION_CHECK_STATUS");
        context.startService(statusIntent);

        // Pushes everything set on views above in one update; any later change to views needs
        // another updateAppWidget call to appear.
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    /**
     * Records the play-button image for the given state on views without pushing it, so a caller
     * must follow with updateAppWidget. Style 2 sets no image, and styles 5 and 6 always show
     * music_5_play whatever isPlaying is. Styles 3 and 4 share one pair of drawables, and so do
     * styles 7 and 8.
     */
    public final void updatePlayIcon(boolean isPlaying) {
        switch (styleNumber) {
            case 1:
                views.setImageViewResource(R.id.iv_play, isPlaying ? R.drawable.music_1_play : R.drawable.music_1_pause);
                break;
            case 3:
            case 4:
                views.setImageViewResource(R.id.iv_play, isPlaying ? R.drawable.music_3_play : R.drawable.music_3_pause);
                break;
            case 5:
            case 6:
                views.setImageViewResource(R.id.iv_play, R.drawable.music_5_play);
                break;
            case 7:
            case 8:
                views.setImageViewResource(R.id.iv_play, isPlaying ? R.drawable.music_7_play : R.drawable.music_7_pause);
                break;
        }
    }
}
