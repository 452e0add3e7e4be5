/*
 * Turns app icons into square bitmaps of one size and caches the unshaped bitmap per component.
 * The current icon shape is applied each time an icon is handed out, so a change of shape takes
 * effect without clearing the cache.
 */
package com.s20.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.HashMap;

/**
 * App icons as bitmaps of one size, kept per component.
 */
public class IconCache {
    private final HashMap<ComponentName, Bitmap> cache = new HashMap<>();
    private final Context context;
    private final PackageManager pm;
    private final int iconSize;

    public IconCache(Context context) {
        this.context = context;
        pm = context.getPackageManager();
        // The icon size is 48dp in pixels, for example 96 at density 2.0.
        iconSize = (int) (48 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The method is synchronized because the HashMap is shared. info is only used on a cache miss,
     * so a hit ignores it.
     */
    public synchronized Bitmap getIcon(ComponentName component, ResolveInfo info) {
        Bitmap icon = cache.get(component);
        if (icon == null) {
            icon = toBitmap(info.loadIcon(pm));
            cache.put(component, icon);
        }
        // the cache keeps the plain icon; the chosen shape is applied as it is handed out
        return IconShapes.apply(context, icon);
    }

    private Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            Bitmap b = ((BitmapDrawable) drawable).getBitmap();
            // A bitmap that is already exactly iconSize square is used as it is, with no copy.
            if (b != null && b.getWidth() == iconSize && b.getHeight() == iconSize) {
                return b;
            }
        }
        // Any other drawable, or a bitmap of the wrong size, is drawn scaled into a new iconSize
        // square ARGB bitmap.
        Bitmap bitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, iconSize, iconSize);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }
}
