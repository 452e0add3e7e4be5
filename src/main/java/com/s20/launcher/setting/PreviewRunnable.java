/*
 * Builds the preview icons in two steps. On a worker thread it fetches one bitmap per selected app
 * from the icon cache, then it hands the list to the UI thread, which puts each bitmap on the
 * preview view at the same index.
 */
package com.s20.launcher.setting;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.s20.launcher.AppInfo;
import com.s20.launcher.BubbleTextView;

import java.util.ArrayList;

/** Draws the preview apps' icons in the saved shape off the UI thread, then shows them. */
class PreviewRunnable implements Runnable {
    private final IconShapeSettingActivity activity;

    PreviewRunnable(IconShapeSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final ArrayList<Bitmap> icons = new ArrayList<Bitmap>();
        for (Object app : activity.selectedApps) {
            icons.add(activity.iconCache.getIcon(((AppInfo) app).componentName, null));
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Icons are matched to previewViews by index, so previewViews needs at least as
                // many entries as selectedApps.
                for (int i = 0; i < icons.size(); i++) {
                    ((BubbleTextView) activity.previewViews.get(i)).setCompoundDrawablesWithIntrinsicBounds(null,
                            new BitmapDrawable(activity.getResources(), icons.get(i)), null, null);
                }
            }
        });
    }
}
