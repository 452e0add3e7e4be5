package com.collection.widgetbox.widgets;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.collection.dalnorio.widgets.CointossWidget;
import com.collection.dalnorio.widgets.DigitalwheelWidget;
import com.collection.dalnorio.widgets.WidgetSetWidget;

import java.util.Arrays;

/**
 * Base of the home-screen widgets. Each widget class draws one widget id in its constructor; the
 * instance the system creates from the manifest draws each id of an update that way, in the style
 * saved for the id ("type" in widget_data_&lt;id&gt;), or the class's first style when none is saved.
 */
public class BaseWidgets extends AppWidgetProvider {

    /** The text colours the editor offers; the saved "font_color" is an index into them. */
    public static final int[] fontColors = {Color.BLACK, Color.WHITE, 0xFFE53935, 0xFFFB8C00,
            0xFFFDD835, 0xFF43A047, 0xFF1E88E5, 0xFF8E24AA, 0xFF757575};

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        int[] own = appWidgetManager.getAppWidgetIds(new ComponentName(context, getClass()));
        Arrays.sort(own);
        for (int id : appWidgetIds) {
            // Only the ids placed with this provider are its to draw.
            if (Arrays.binarySearch(own, id) < 0) continue;
            SharedPreferences prefs = context.getSharedPreferences("widget_data_" + id, Context.MODE_PRIVATE);
            if (this instanceof RolldiceWidget) new RolldiceWidget(context, appWidgetManager, id);
            if (this instanceof TodoWidget) new TodoWidget(id, appWidgetManager, context, style(prefs, "Todo"));
            if (this instanceof CountDownWidget) new CountDownWidget(id, appWidgetManager, context, style(prefs, "CountDown"));
            if (this instanceof QuoteWidget) new QuoteWidget(id, appWidgetManager, context, style(prefs, "Quote"));
            if (this instanceof DigitalwheelWidget) new DigitalwheelWidget(context, appWidgetManager, id);
            if (this instanceof CointossWidget) new CointossWidget(context, appWidgetManager, id);
            if (this instanceof WidgetSetWidget) WidgetSetWidget.refreshWidget(id, appWidgetManager, context, style(prefs, "WidgetSet"));
        }
    }

    /**
     * The saved style when it is one of this widget's. A newly placed widget takes its first style,
     * saved with the default theme, background, photo and border.
     */
    private static String style(SharedPreferences prefs, String name) {
        String type = prefs.getString("type", "");
        if (type.matches(name + "\\d+")) return type;
        prefs.edit().putString("type", name + "1").putInt("theme", 0).putString("background", "bg_def")
                .putString("photo", "photo_path_def").putString("border", "border_none").commit();
        return name + "1";
    }

    /** The colour of a saved font colour index, or -1 for none (index -1). */
    public static int getFontColor(int index) {
        return index < 0 || index >= fontColors.length ? -1 : fontColors[index];
    }

    /** Decodes the drawable of that name, or gives null when there is none. */
    public static Bitmap loadBackground(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id == 0 ? null : BitmapFactory.decodeResource(context.getResources(), id);
    }
}
