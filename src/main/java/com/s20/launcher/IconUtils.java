package com.s20.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class IconUtils {

    /** When set, the toolbar is reposted with notify instead of startForeground. */
    public static boolean useNotifyFallback = false;

    /**
     * Draws the drawable into a bitmap of its own size, or of 48dp square when it has none.
     */
    public static Bitmap drawableToBitmap(Context context, Drawable drawable) {
        int fallback = (int) (48 * context.getResources().getDisplayMetrics().density);
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : fallback;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : fallback;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }
}
