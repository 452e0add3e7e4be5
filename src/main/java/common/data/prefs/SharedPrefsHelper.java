/*
 * A single process-wide instance that opens the preferences file named in each call and reads or
 * writes one key there. Writes use apply, so they reach disk asynchronously.
 */
package common.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/** Reads and writes values in a preferences file named by the caller. */
public class SharedPrefsHelper {
    private static SharedPrefsHelper sInstance;
    private final Context context;

    private SharedPrefsHelper(Context context) {
        // The application context is kept so the singleton does not hold on to whichever activity
        // first asked for it.
        this.context = context.getApplicationContext();
    }

    public static synchronized SharedPrefsHelper getInstance(Context context) {
        // Synchronized so that two threads making the first call create only one instance; the
        // contexts passed on later calls are ignored.
        if (sInstance == null) {
            sInstance = new SharedPrefsHelper(context);
        }
        return sInstance;
    }

    private SharedPreferences prefs(String file, int mode) {
        return context.getSharedPreferences(file, mode);
    }

    public void putLong(String file, String key, long value) {
        prefs(file, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }

    public int getInt(String file, String key, int def) {
        return prefs(file, Context.MODE_PRIVATE).getInt(key, def);
    }

    public void putInt(String file, String key, int value) {
        prefs(file, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    /**
     * Only this read lets the caller choose the file mode; every other method uses MODE_PRIVATE.
     */
    public boolean getBoolean(String file, int mode, String key, boolean def) {
        return prefs(file, mode).getBoolean(key, def);
    }
}
