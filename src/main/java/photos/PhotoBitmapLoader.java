package photos;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;

/**
 * Loads a photo the user picked for a widget, saved as a file path.
 */
public final class PhotoBitmapLoader {

    private PhotoBitmapLoader() {
    }

    /** The photo at the path, or null when the path is empty, missing or not an image. */
    public static Bitmap load(Context context, String path) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) return null;
        return BitmapFactory.decodeFile(path);
    }
}
