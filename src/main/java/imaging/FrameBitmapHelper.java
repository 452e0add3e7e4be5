package imaging;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;

/**
 * The bitmaps of the widgets: rounded corners, shapes, and photos sized for RemoteViews.
 * All take null (or resource id 0) and then give null.
 */
public final class FrameBitmapHelper {

    /** The longest side of a photo pushed to a widget. */
    private static final int MAX_PHOTO_SIDE = 720;

    private FrameBitmapHelper() {
    }

    /** A filled shape of the colour with the eight corner radii. */
    public static GradientDrawable roundedRectDrawable(int color, float[] radii) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadii(radii);
        return drawable;
    }

    /** Decodes the drawable resource and rounds its corners by the radius dimension. */
    public static Bitmap roundedBitmapFromResource(Context context, int drawableResId, int radiusDimenResId) {
        if (drawableResId == 0) return null;
        return roundedBitmap(radiusDimenResId, context,
                BitmapFactory.decodeResource(context.getResources(), drawableResId));
    }

    /** A copy of the bitmap with its corners rounded by the radius dimension. */
    public static Bitmap roundedBitmap(int radiusDimenResId, Context context, Bitmap source) {
        if (source == null) return null;
        float radius = context.getResources().getDimensionPixelSize(radiusDimenResId);
        if (radius <= 0) return source;
        Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(out).drawRoundRect(new RectF(0, 0, out.getWidth(), out.getHeight()), radius, radius, paint);
        return out;
    }

    /** Scales a photo down so that it fits in a widget update. */
    public static Bitmap toWidgetPhoto(Bitmap photo) {
        if (photo == null) return null;
        int side = Math.max(photo.getWidth(), photo.getHeight());
        if (side <= MAX_PHOTO_SIDE) return photo;
        float scale = (float) MAX_PHOTO_SIDE / side;
        return Bitmap.createScaledBitmap(photo, Math.round(photo.getWidth() * scale),
                Math.round(photo.getHeight() * scale), true);
    }
}
