/*
 * Builds and pushes the view for one quote widget in its constructor, choosing among three layouts
 * by the number after "Quote". Per-widget preferences supply the title, font color, background and
 * photo, and a tap on iv_bg opens EditActivity. Style 3 draws the title over a rounded background
 * that a saved photo file can replace. Styles 1 and 2 instead read an image index from
 * "quote_widget_prefs" and show the matching image, taken from a stored path or from the sorted
 * quote_images cache. Everything is set on views before the single updateAppWidget call at the
 * end.
 */
package com.collection.widgetbox.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.BaseBundle;
import android.widget.RemoteViews;

import com.collection.widgetbox.edit.EditActivity;
import com.s20.launcher.cool.R;
import imaging.FrameBitmapHelper;
import photos.PhotoBitmapLoader;

import java.util.Objects;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import unnamed.ImageFileFilter;
import unnamed.WidgetInfoHelper;
import unnamed.WidgetUtils;

public class QuoteWidget extends BaseWidgets {

    public final Context context;
    /**
     * Not final because only some paths set it; it stays null when styles 1 and 2 find no usable
     * image.
     */
    public Bitmap backgroundBitmap;
    public final int fontColor;
    public final RemoteViews views;
    public final String photoPath;
    public final int styleNumber;
    public final String title;
    public final String background;
    /**
     * Read from the "quote_widget_prefs" file, whose name does not include the widget ID, so every
     * quote widget reads the same index.
     */
    public int imageIndex = 0;
    /**
     * Filled only when no path is stored for imageIndex; holds the cache image paths in sorted
     * order.
     */
    public ArrayList imagePaths;

    /**
     * Assigns null or 0 to the final fields, which Java requires on every constructor path;
     * backgroundBitmap and imagePaths stay null.
     */
    public QuoteWidget() {
        context = null;
        fontColor = styleNumber = 0;
        views = null;
        photoPath = title = background = null;
    }

    public QuoteWidget(int appWidgetId, AppWidgetManager appWidgetManager, Context context, String layoutWithNumber) {
        this.context = context;

        // For example "Quote2" gives 2 and selects layoutIds[1]; a number outside 1 to 3 fails at
        // that lookup.
        styleNumber = Integer.parseInt(layoutWithNumber.replace("Quote", ""));

        SharedPreferences preferences = WidgetInfoHelper.getPreferences(context, appWidgetId, Context.MODE_PRIVATE, "widget_data_");

        title = preferences.getString("title", "");
        int fontColorIndex = preferences.getInt("font_color", -1);
        background = preferences.getString("background", "");
        photoPath = preferences.getString("photo", "");

        // -1 is the default when no color was saved and means black; any other value is used as an
        // index into fontColors.
        if (fontColorIndex != -1) {
            fontColor = fontColors[fontColorIndex];
        } else {
            fontColor = Color.BLACK;
        }

        int[] layoutIds = new int[]{R.layout.quote_widget_layout_1_preview, R.layout.quote_widget_layout_2, R.layout.quote_widget_layout_3};
        views = new RemoteViews(context.getPackageName(), layoutIds[styleNumber - 1]);

        String widgetSize = preferences.getString("widget_size", "");
        String widgetType = preferences.getString("type", "");

        Intent intent = new Intent(context, EditActivity.class);
        WidgetUtils.setUpdateAction("Update_action_", appWidgetId, intent, "need_update_widget_id", appWidgetId);
        intent.putExtra("widget_name", "Quote");
        intent.putExtra("widget_size", widgetSize);
        intent.putExtra("CATEGORY", widgetType);

        views.setOnClickPendingIntent(R.id.iv_bg, PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

        BaseBundle options = appWidgetManager.getAppWidgetOptions(appWidgetId);
        for (String key : options.keySet()) {
            Objects.toString(options.get(key));
        }

        if (styleNumber == 3) {
            views.setTextViewText(R.id.iv_text, title);
            views.setTextColor(R.id.iv_text, fontColor);

            // "bg_def" selects the frame_47_def_img image; any other name is resolved as a
            // drawable of this package.
            if ("bg_def".equals(background)) {
                backgroundBitmap = FrameBitmapHelper.roundedBitmapFromResource(context, R.drawable.frame_47_def_img, R.dimen.dp_22);
                views.setImageViewBitmap(R.id.iv_bg, backgroundBitmap);
            } else {
                int backgroundResId = context.getResources().getIdentifier(background, "drawable", context.getPackageName());
                backgroundBitmap = FrameBitmapHelper.roundedBitmapFromResource(context, backgroundResId, R.dimen.dp_22);
                views.setImageViewBitmap(R.id.iv_bg, backgroundBitmap);
            }

            // This is drawn into the same iv_bg, so a saved photo replaces the background set
            // just above.
            if (new File(photoPath).isFile()) {
                Bitmap photoBitmap = PhotoBitmapLoader.load(context, photoPath);
                views.setImageViewBitmap(R.id.iv_bg, FrameBitmapHelper.roundedBitmap(R.dimen.dp_22, context, photoBitmap));
            }
        }

        // The default imageIndex of -1 means no image was chosen, and iv_bg then keeps whatever
        // the layout itself shows.
        if (styleNumber == 1 || styleNumber == 2) {
            SharedPreferences prefs = context.getSharedPreferences("quote_widget_prefs", Context.MODE_PRIVATE);
            imageIndex = prefs.getInt("current_image_index", -1);

            if (imageIndex >= 0) {
                File cacheDir = new File(context.getCacheDir(), "quote_images");
                // A path stored under "image_paths_" plus the index wins; only when none is stored
                // is the index applied to the cache listing.
                String imagePath = prefs.getString("image_paths_" + imageIndex, null);

                if (imagePath == null) {
                    imagePaths = new ArrayList();
                    if (cacheDir.exists()) {
                        // listFiles returns null on an I/O error or when the path is not a
                        // directory, which leaves the list empty. Sorting gives a stable order, so
                        // an index keeps naming the same file while the folder is unchanged.
                        File[] imageFiles = cacheDir.listFiles(new ImageFileFilter(4));
                        if (imageFiles != null) {
                            for (File file : imageFiles) {
                                imagePaths.add(file.getAbsolutePath());
                            }
                            Collections.sort(imagePaths);
                        }
                    }

                    // An index past the end, for example 5 with three cached images, leaves
                    // imagePath null and no image is drawn.
                    if (imageIndex < imagePaths.size()) {
                        imagePath = (String) imagePaths.get(imageIndex);
                    }
                }

                // Existence is checked because a stored path can name a file that is gone; a file
                // BitmapFactory cannot decode yields null and is skipped as well.
                if (imagePath != null && new File(imagePath).exists()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                    if (bitmap != null) {
                        if (styleNumber == 1) {
                            int width = bitmap.getWidth();
                            int height = bitmap.getHeight();
                            // Vertically centred band whose height is 0.48 of the width
                            int cropHeight = Math.min(height, (int) (width * 0.48 ));
                            // For example, a 1000x800 image gives cropHeight 480 and cropY 160,
                            // keeping rows 160..639. A wider image, lower than 0.48 of its width,
                            // keeps its full height.
                            int cropY = (height - cropHeight) / 2;

                            Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, 0, cropY, width, cropHeight);
                            backgroundBitmap = FrameBitmapHelper.roundedBitmap(R.dimen.dp_20, context, croppedBitmap);
                        } else {
                            backgroundBitmap = FrameBitmapHelper.roundedBitmap(R.dimen.dp_20, context, bitmap);
                        }

                        views.setImageViewBitmap(R.id.iv_bg, backgroundBitmap);
                    }
                }
            }
        }

        appWidgetManager.updateAppWidget(appWidgetId, views);
    }
}
