package com.midelor.photoframe;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

/**
 * Cuts photos to the shape of a photo frame (the photo frame widget calls only this).
 */
public final class CropPhotoActivity {

    private CropPhotoActivity() {
    }

    /**
     * The photo drawn into dst of a bitmap the size of the mask, with the mask's opaque parts cut
     * away, so that only the frame's opening keeps the photo.
     */
    public static Bitmap cropWithMask(Bitmap photo, Bitmap mask, Rect dst) {
        Bitmap out = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawBitmap(photo, null, dst, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        canvas.drawBitmap(mask, 0, 0, paint);
        return out;
    }
}
