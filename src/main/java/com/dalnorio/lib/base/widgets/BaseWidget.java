package com.dalnorio.lib.base.widgets;

import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.widget.RemoteViews;

/**
 * Base of the library's home-screen widgets: the colour a widget draws in, and the views and
 * context of the update being drawn.
 */
public abstract class BaseWidget extends AppWidgetProvider {

    public int color;
    public RemoteViews remoteViews;
    public Context context;

    public void setColor(int color) {
        this.color = color;
    }

    public void applyLevelTextColor(int textColor) {
    }
}
