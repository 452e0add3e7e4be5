package com.s20.launcher;

import android.graphics.Bitmap;

/**
 * One button of the notification toolbar: what it shows, the operation its tap sends to the
 * service, and the view ids of its slot in the notify_tools layout.
 */
public class ToolbarButton {
    public final Bitmap icon;
    public final String label;
    public final int operation;
    /** The tab token, or for an app button its flattened component. */
    public final String component;
    public final int parentId;
    public final int imageId;
    public final int textId;

    public ToolbarButton(Bitmap icon, String label, int operation, String component,
            int parentId, int imageId, int textId) {
        this.icon = icon;
        this.label = label;
        this.operation = operation;
        this.component = component;
        this.parentId = parentId;
        this.imageId = imageId;
        this.textId = textId;
    }
}
