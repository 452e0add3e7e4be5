package unnamed;

import android.content.Context;

import java.io.File;

/**
 * Where the Lottie decorations live: decoration n (n &gt; 0) is the animation file
 * decoration/n.json in the app's files.
 */
public final class DecorationHelper {

    private DecorationHelper() {
    }

    public static boolean isLottie(int decoration) {
        return decoration > 0;
    }

    /** The decoration's animation file, or null when it is not there. */
    public static String getLottiePath(int decoration, Context context) {
        File file = new File(context.getFilesDir(), "decoration/" + decoration + ".json");
        return file.exists() ? file.getPath() : null;
    }
}
