package com.s20.kkwidget.rahmen.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Keeps each photo-frame widget's config in the "rahmen_config" preferences, under keys prefixed
 * with the widget id; the photo file names are joined by ';'.
 */
public class RahmenStore {
    private final SharedPreferences prefs;

    public RahmenStore(Context context) {
        prefs = context.getSharedPreferences("rahmen_config", Context.MODE_MULTI_PROCESS);
    }

    public void saveConfig(RahmenConfig config) {
        int id = config.getWidgetId();
        prefs.edit().putString(id + "_type", config.getType())
                .putString(id + "_photos", TextUtils.join(";", config.getPhotos())).commit();
    }

    /** The widget's config, or null when none was saved for it. */
    public RahmenConfig getConfig(int widgetId) {
        String type = prefs.getString(widgetId + "_type", null);
        if (type == null) {
            return null;
        }
        RahmenConfig config = new RahmenConfig();
        config.setWidgetId(widgetId);
        config.setType(type);
        String photos = prefs.getString(widgetId + "_photos", "");
        config.setPhotos(new ArrayList<String>(Arrays.asList(TextUtils.split(photos, ";"))));
        return config;
    }
}
