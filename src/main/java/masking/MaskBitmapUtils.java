package masking;

import android.graphics.Bitmap;

/**
 * Readies a frame mask for measuring: a mutable ARGB copy of the same size.
 */
public final class MaskBitmapUtils {

    private MaskBitmapUtils() {
    }

    public static Bitmap prepareMask(Bitmap mask) {
        return mask.copy(Bitmap.Config.ARGB_8888, true);
    }
}
