package com.s20.kkwidget.rahmen.util;

import java.util.ArrayList;
import java.util.List;

/** A photo-frame widget: its frame type ("Love" or "Frame") and the photo files it shows. */
public class RahmenConfig {
    private int widgetId;
    private String type;
    private List<String> photos = new ArrayList<String>();

    public int getWidgetId() {
        return widgetId;
    }

    public void setWidgetId(int widgetId) {
        this.widgetId = widgetId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /** Never null; the caller may change the list and hand it back to {@link #setPhotos}. */
    public List<String> getPhotos() {
        return photos;
    }

    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }
}
