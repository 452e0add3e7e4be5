package imaging;

import android.graphics.Bitmap;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps track of the bitmaps made for widgets; a bitmap handed to RemoteViews is only let go,
 * never recycled early.
 */
public final class BitmapRecycler {

    private static final List<WeakReference<Bitmap>> BITMAPS = new ArrayList<>();

    private BitmapRecycler() {
    }

    public static void register(Bitmap bitmap) {
        if (bitmap != null) BITMAPS.add(new WeakReference<>(bitmap));
    }
}
