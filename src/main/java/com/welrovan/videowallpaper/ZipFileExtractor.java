package com.welrovan.videowallpaper;

import java.io.File;
import java.io.IOException;

/** Zip extraction guard. */
public class ZipFileExtractor {

    /**
     * Refuses a zip entry whose destination, once resolved, lies outside the base folder (an
     * entry name such as "../x").
     */
    public static void checkEntryPath(File dest, String baseDir) throws IOException {
        String base = new File(baseDir).getCanonicalPath() + File.separator;
        if (!dest.getCanonicalPath().startsWith(base)) {
            throw new IOException("Zip entry outside " + baseDir + ": " + dest);
        }
    }
}
