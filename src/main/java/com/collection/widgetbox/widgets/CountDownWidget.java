/*
 * Renders one countdown home-screen widget from its own preferences file and pushes the result to
 * AppWidgetManager, all inside the four-argument constructor. The category string picks the layout
 * and a background style, and that style sets a default text colour in the textColor field; a
 * stored font colour, background image and border can then override it, in that order. The stored
 * target date is parsed into the three target fields, rolled forward for repeating events, shown
 * as text, and compared with today to give the day count. Tapping the widget opens EditActivity
 * with this widget's id and settings.
 */
package com.collection.widgetbox.widgets;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.collection.widgetbox.edit.EditActivity;
import com.s20.launcher.cool.R;
import imaging.FrameBitmapHelper;
import photos.PhotoBitmapLoader;
import widgetutil.WidgetUtils;

import java.util.Calendar;
import java.util.Date;

public class CountDownWidget extends BaseWidgets {

    /**
     * Layout per style; only the first entry is read, as the fallback when the category matches no
     * style.
     */
    private int[] layoutIds = new int[]{
            R.layout.count_down_widget_1,
            R.layout.count_down_widget_2,
            R.layout.count_down_widget_3,
            R.layout.count_down_widget_4,
            R.layout.count_down_widget_5,
            R.layout.count_down_widget_6
    };
    private Context context;
    /**
     * Written by the background step and read when text colours are applied, so it carries the
     * style's default colour from one step to the next.
     */
    private int textColor;
    /**
     * Parsed from the stored yyyyMMdd date, then possibly moved forward by the repeat step; the
     * month is 1-based here.
     */
    private int targetYear, targetMonth, targetDay;

    /**
     * Builds an instance without reading preferences or touching any widget; only the
     * four-argument constructor renders.
     */
    public CountDownWidget() {
    }

    /**
     * Does all the rendering for appWidgetId and keeps nothing after updateAppWidget, so each
     * refresh builds a new instance; category must be one of "CountDown1" to "CountDown6" for a
     * style to apply.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    public CountDownWidget(final int appWidgetId, AppWidgetManager appWidgetManager, Context context,
                           String category) {
        this.context=context;
        // Each widget id has its own file, so two countdown widgets never share a title, date or
        // theme.
        SharedPreferences prefs = context.getSharedPreferences("widget_data_" + appWidgetId, Context.MODE_PRIVATE);
        boolean is_count_down = prefs.getBoolean("is_count_down", true);
        String event_title = prefs.getString("title", "");
        String target_date = prefs.getString("target_date", "");
        String bgImageName = prefs.getString("background", "");
        int lastBg = prefs.getInt("theme", -1);
        String photoPath = prefs.getString("photo", "");
        String widgetSize = prefs.getString("widget_size", "widget_size_def");
        String borderName;
        // Border drawables come in two sizes; the suffix is appended to the stored border name and
        // resolved by getIdentifier below, which gives 0 when no drawable of that name exists.
        if (TextUtils.equals(widgetSize, "4x2")) {
            borderName = prefs.getString("border", "") + "medium";
        } else {
            borderName = prefs.getString("border", "") + "small";
        }
        int timeColor = prefs.getInt("font_color", -1);
        int repeat_ID = prefs.getInt("event_repeat", -1);

        if (!target_date.equals("")) {
            // Expects at least eight digits, year then month then day: "20240315" gives 2024, 3
            // and 15; a shorter or non-numeric string throws here.
            String year = target_date.substring(0, 4);
            String month = target_date.substring(4, 6);
            String day = target_date.substring(6, 8);
            targetYear = Integer.parseInt(year);
            targetMonth = Integer.parseInt(month);
            targetDay = Integer.parseInt(day);
        }

        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DATE);
        // Built from today's year, zero-based month and day with no time of day, the same way d2
        // is built below, so the day count ignores the current hour.
        final Date d1 = new Date(year, month, day);

        int border_id = context.getResources().getIdentifier(borderName, "drawable", context.getPackageName());
        String packageName = context.getPackageName();
        int layoutId = layoutIds[0];
        int type = -1;
        // Maps the category to a style index, e.g. "CountDown3" gives 2 and so
        // count_down_widget_3; any other name leaves type at -1 and the first layout.
        switch (category) {
            case "CountDown1":
                type = 0;
                break;
            case "CountDown2":
                type = 1;
                break;
            case "CountDown3":
                type = 2;
                break;
            case "CountDown4":
                type = 3;
                break;
            case "CountDown5":
                type = 4;
                break;
            case "CountDown6":
                type = 5;
                break;
        }
        switch (type) {
            case 0:
                layoutId = R.layout.count_down_widget_1;
                break;
            case 1:
                layoutId = R.layout.count_down_widget_2;
                break;
            case 2:
                layoutId = R.layout.count_down_widget_3;
                break;
            case 3:
                layoutId = R.layout.count_down_widget_4;
                break;
            case 4:
                layoutId = R.layout.count_down_widget_5;
                break;
            case 5:
                layoutId = R.layout.count_down_widget_6;
                break;
        }

        RemoteViews remoteViews = new RemoteViews(packageName, layoutId);
        Intent intentUpdate = new Intent(context, EditActivity.class);
        // PendingIntents are told apart by action but not by extras, so without the per-widget
        // action every widget would share one PendingIntent and FLAG_UPDATE_CURRENT would
        // overwrite its extras with the last widget's id.
        intentUpdate.setAction("Update_action_" + appWidgetId);
        intentUpdate.putExtra("need_update_widget_id", appWidgetId);
        intentUpdate.putExtra("widget_name", "CountDown");
        intentUpdate.putExtra("widget_size", prefs.getString("widget_size", ""));
        intentUpdate.putExtra("CATEGORY", prefs.getString("type", ""));
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                intentUpdate, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.rl_bg, pendingIntent);
        // Background style per category; "CountDown4" has no entry, so it gets no drawn background
        // here and textColor keeps whatever value it already had.
        int bgType = -1;
        switch (category) {
            case "CountDown1":
                bgType = 0;
                break;
            case "CountDown2":
                bgType = 1;
                break;
            case "CountDown3":
                bgType = 2;
                break;
            case "CountDown5":
                bgType = 3;
                break;
            case "CountDown6":
                bgType = 4;
                break;
        }
        switch (bgType) {
            case 0:
                // Style 0 draws only a top strip: a 150x38 dp rectangle in the theme colour with
                // its top corners rounded by 20 dp, since the radii pairs run top-left, top-right,
                // bottom-right, bottom-left.
                int widthD1 = context.getResources().getDimensionPixelSize(R.dimen.dp_150);
                int heightD1 = context.getResources().getDimensionPixelSize(R.dimen.dp_38);
                float radiusD1 = context.getResources().getDimensionPixelSize(R.dimen.dp_20);
                float[] radiiD1 = new float[]{radiusD1, radiusD1, radiusD1, radiusD1, 0, 0, 0, 0};
                GradientDrawable gradientDrawable = FrameBitmapHelper.roundedRectDrawable(WidgetUtils.themeColors[lastBg], radiiD1);
                Bitmap bitmapD1 = Bitmap.createBitmap(widthD1, heightD1, Bitmap.Config.ARGB_8888);
                Canvas canvasD1 = new Canvas(bitmapD1);
                gradientDrawable.setBounds(0, 0, canvasD1.getWidth(),
                        canvasD1.getHeight());
                gradientDrawable.draw(canvasD1);
                remoteViews.setImageViewBitmap(R.id.iv_top, bitmapD1);
                textColor = Color.BLACK;
                break;
            case 1:
                // Theme 0 picks the first image of each pair and any other theme the second; style
                // 2 uses white text either way.
                if (lastBg == 0) {
                    remoteViews.setImageViewResource(R.id.iv_bg, R.drawable.bg_count_down_2_1);
                    textColor = Color.WHITE;
                } else {
                    remoteViews.setImageViewResource(R.id.iv_bg, R.drawable.bg_count_down_2_2);
                    textColor = Color.BLACK;
                }
                break;
            case 2:
                textColor = Color.WHITE;
                if (lastBg == 0) {
                    remoteViews.setImageViewResource(R.id.iv_bg, R.drawable.bg_count_down_3_1);
                } else {
                    remoteViews.setImageViewResource(R.id.iv_bg, R.drawable.bg_count_down_3_2);
                }
                break;
            case 3:
                // The theme index picks the image directly: theme 0 gives bg_count_down_5_1 with
                // white text and theme 1 gives bg_count_down_5_2 with black text.
                int[] bgIdsD5 = new int[]{R.drawable.bg_count_down_5_1, R.drawable.bg_count_down_5_2};
                Bitmap bitmapD5 = FrameBitmapHelper.roundedBitmapFromResource(this.context, bgIdsD5[lastBg], R.dimen.dp_20);
                if (lastBg == 0) {
                    textColor = Color.WHITE;
                }
                if (lastBg == 1) {
                    textColor = Color.BLACK;
                }
                remoteViews.setImageViewBitmap(R.id.iv_bg, bitmapD5);
                break;
            case 4:
                // Here theme 0 gives bg_2 with black text and theme 1 gives bg_1 with white text.
                int[] bgIds = new int[]{R.drawable.bg_2, R.drawable.bg_1};
                Bitmap bitmapD6 = FrameBitmapHelper.roundedBitmapFromResource(this.context, bgIds[lastBg], R.dimen.dp_20);
                if (lastBg == 0) {
                    textColor = Color.BLACK;
                } else if (lastBg == 1) {
                    textColor = Color.WHITE;
                }
                remoteViews.setImageViewBitmap(R.id.iv_bg, bitmapD6);
                break;
        }

        //set background
        if (!bgImageName.equals("bg_def") && !bgImageName.equals("bg_gif")) {
            // Any stored background name other than "bg_def" or "bg_gif" replaces the style's
            // background on iv_bg, looked up as a drawable by name and rounded by 20 dp.
            int bg_Id = this.context.getResources().getIdentifier(bgImageName, "drawable", this.context.getPackageName());
            Bitmap bgBitmap;
            if (category.equals("Clock8")) {
                Bitmap originalBitmap = BitmapFactory.decodeResource(this.context.getResources(), bg_Id);
                Matrix matrix = new Matrix();
                // Scales the image to exactly 300x150 dp, ignoring its aspect ratio, before
                // rounding.
                int width = this.context.getResources().getDimensionPixelOffset(R.dimen.dp_300);
                int height = this.context.getResources().getDimensionPixelOffset(R.dimen.dp_150);
                float scaleWidth = ((float) width / originalBitmap.getWidth());
                float scaleHeight = ((float) height / originalBitmap.getHeight());
                matrix.postScale(scaleWidth, scaleHeight);
                Bitmap resizedBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(),
                        originalBitmap.getHeight(), matrix, true);
                bgBitmap = FrameBitmapHelper.roundedBitmap(R.dimen.dp_20, this.context, resizedBitmap);
            } else {
                bgBitmap = FrameBitmapHelper.roundedBitmapFromResource(this.context, bg_Id, R.dimen.dp_20);
            }
            remoteViews.setImageViewBitmap(R.id.iv_bg, bgBitmap);
        }

        // Draws the border only when its name resolved to a drawable; CountDown6 uses a 16 dp
        // corner radius and every other style 18 dp.
        if (border_id > 0) {
            int borderRadiusId = "CountDown6".equals(category) ? R.dimen.dp_16 :
                    R.dimen.dp_18;
            Bitmap borderBitmap = FrameBitmapHelper.roundedBitmapFromResource(this.context,
                    border_id, borderRadiusId);
            remoteViews.setImageViewBitmap(R.id.iv_border, borderBitmap);
        }

        // A stored font colour overrides the style's default; an index of -1 means none was
        // chosen.
        textColor = timeColor == -1 ? textColor :
                getFontColor(timeColor);
        // Text colours are applied unless the style is "CountDown4" and the resolved font colour
        // is white, in which case the layout's own colours stay; the count view is skipped for
        // "CountDown6", and the title and days labels for "CountDown1".
        if (getFontColor(timeColor) != Color.WHITE || !TextUtils.equals(category, "CountDown4")) {
            if (!category.equals("CountDown6")) {
                remoteViews.setTextColor(R.id.num_day_tv, textColor);
            }
            remoteViews.setTextColor(R.id.date_tv, textColor);
            if (!category.equals("CountDown1")) {
                remoteViews.setTextColor(R.id.tv_title, textColor);
                remoteViews.setTextColor(R.id.tv_days, textColor);
            }
        }

        if ("CountDown6".equals(category)) {
            // "photo_path_def" selects the bundled default picture; any other value is loaded as a
            // photo path and converted for the widget.
            if (TextUtils.equals(photoPath, "photo_path_def")) {
                remoteViews.setImageViewResource(R.id.img_count_down, R.mipmap.photo_def_count_down_6);
            } else {
                Bitmap bitmap = PhotoBitmapLoader.load(this.context, photoPath);
                Bitmap widgetPhoto = FrameBitmapHelper.toWidgetPhoto(bitmap);
                remoteViews.setImageViewBitmap(R.id.img_count_down, widgetPhoto);
            }
        }

        // An empty title leaves the layout's default title text.
        if (!event_title.equals("")) {
            remoteViews.setTextViewText(R.id.tv_title, event_title);
        }

        if (!target_date.equals("")) {
            // cal keeps the current time of day and is taken after c, so on the target date itself
            // c is not after cal and no roll-forward happens.
            Calendar cal = Calendar.getInstance();
            cal.set(targetYear, targetMonth - 1, targetDay);

            // A passed event moves on by its repeat interval until it lies ahead; each step is
            // counted from the saved date, so a day that a short month lacks comes back later.
            if (c.after(cal) && is_count_down && repeat_ID >= 1 && repeat_ID <= 3) {
                // Weekly example: saved 1 March, today 20 March; k=1 gives 8 March, k=2 gives 15
                // March, k=3 gives 22 March, which is ahead, so the loop stops there.
                Calendar saved = (Calendar) cal.clone();
                for (int k = 1; c.after(cal); k++) {
                    cal.setTimeInMillis(saved.getTimeInMillis());
                    switch (repeat_ID) {
                        case 1:
                            cal.add(Calendar.DATE, 7 * k);
                            break;
                        case 2:
                            cal.add(Calendar.MONTH, k);
                            break;
                        case 3:
                            // A 29 February target in a leap year moves four years per step, so 29
                            // February 2024 steps to 2028, then 2032.
                            if ((targetMonth - 1 == 1 && targetDay == 29
                                    && (targetYear % 4 == 0 && targetYear % 100 != 0 || targetYear % 400 == 0))) {
                                cal.add(Calendar.YEAR, 4 * k);
                            } else {
                                cal.add(Calendar.YEAR, k);
                            }
                            break;
                    }
                }
                // The rolled date replaces the target fields used for display and counting below.
                targetYear = cal.get(Calendar.YEAR);
                targetMonth = cal.get(Calendar.MONTH) + 1;
                targetDay = cal.get(Calendar.DATE);
                SharedPreferences.Editor update_date = prefs.edit();
                update_date.putString("target_date", target_date);
                update_date.commit();
            }

            // CountDown4 shows the date with spaced dashes, e.g. "2024 - 03 - 15"; the other
            // styles show "2024-03-15".
            if (category.equals("CountDown4")) {
                remoteViews.setTextViewText(R.id.date_tv, String.format("%d - %s - %s", targetYear, String.format("%02d",
                        targetMonth), String.format("%02d", targetDay)));
            } else {
                remoteViews.setTextViewText(R.id.date_tv, String.format("%d-%s-%s", targetYear, String.format("%02d",
                        targetMonth), String.format("%02d", targetDay)));
            }

            final Date d2 = new Date(targetYear, targetMonth - 1, targetDay);
            // The sign is dropped when shown, so a date five days ahead and one five days past
            // both display 5.
            int difference = WidgetUtils.daysBetween(d1, d2);
            d1.toString();
            d2.toString();
            String differenceStr = Math.abs(difference) + "";

            remoteViews.setTextViewText(R.id.num_day_tv, differenceStr);
        }
        // Pushes the finished views; nothing built above is shown until this call.
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    /**
     * Passes every broadcast to the base class; no action is handled here.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        intent.getAction();
    }

    @Override
    public final void onEnabled(Context context) {
    }

    @Override
    public final void onDisabled(Context context) {
    }
}
