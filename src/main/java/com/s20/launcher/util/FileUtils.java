package com.s20.launcher.util;

import android.os.Environment;

import java.io.File;

/**
 * Where the launcher keeps its files.
 */
public class FileUtils {

    private FileUtils() {
    }

    /** The launcher's folder on the shared storage, without a trailing slash. */
    public static String getBaseDir() {
        return Environment.getExternalStorageDirectory().getPath() + "/S20Launcher";
    }

    public static boolean exists(String path) {
        return new File(path).exists();
    }
}
