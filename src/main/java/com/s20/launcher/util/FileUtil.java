/*
 * Deletes recursively: deleteDirectory passes the path to delete, which empties a folder depth
 * first and then removes the folder itself.
 */
package com.s20.launcher.util;

import java.io.File;

/** File helpers. */
public class FileUtil {

    /** Deletes the folder with everything in it. */
    public static boolean deleteDirectory(String path) {
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        // listFiles is null for a plain file or an unreadable folder, so the loop is skipped and
        // the file is deleted directly.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // Only this top-level result is returned; a child that fails to delete leaves its folder
        // non-empty, which makes that folder's delete fail too.
        return file.delete();
    }
}
