package com.s20.launcher.util;

/** Paths on the shared storage. */
public class StorageUtils {

    /** The launcher's folder, with a trailing slash, so a file name can be appended. */
    public static String getStoragePath() {
        return FileUtils.getBaseDir() + "/";
    }
}
