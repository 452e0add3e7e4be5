package framing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

/**
 * Measures a photo frame from its mask: the mask is opaque where the frame covers the photo and
 * clear in the opening the photo shows through.
 */
public final class FrameLayoutHelper {

    private static FrameLayoutHelper instance;

    private FrameLayoutHelper() {
    }

    public static FrameLayoutHelper getInstance(Context context) {
        if (instance == null) instance = new FrameLayoutHelper();
        return instance;
    }

    /**
     * The photo opening (the bounds of the clear pixels), the opening enlarged by a tenth of the
     * frame on each side (kept inside it), and the whole frame. A mask with no opening gives the
     * whole frame for all three.
     */
    public Rect[] findFrameRects(Bitmap mask) {
        int w = mask.getWidth(), h = mask.getHeight();
        int[] pixels = new int[w * h];
        mask.getPixels(pixels, 0, w, 0, 0, w, h);
        Rect opening = new Rect(w, h, 0, 0);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (Color.alpha(pixels[y * w + x]) == 0) opening.union(x, y, x + 1, y + 1);
            }
        }
        Rect frame = new Rect(0, 0, w, h);
        if (opening.isEmpty()) opening.set(frame);
        Rect enlarged = new Rect(opening);
        enlarged.inset(-w / 10, -h / 10);
        enlarged.intersect(frame);
        return new Rect[]{opening, enlarged, frame};
    }
}
