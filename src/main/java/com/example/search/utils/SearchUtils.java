package com.example.search.utils;

import com.s20.launcher.LauncherApplication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class SearchUtils {

    /** The text of an asset of the app, or "" when it can't be read. */
    public static String readAssetFile(String name) {
        try (InputStream in = LauncherApplication.getContext().getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
