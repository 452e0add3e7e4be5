package com.s20.launcher.theme.store.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Pair;

import com.s20.launcher.util.FileUtils;
import com.s20.launcher.util.HttpHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Where the wallpaper store keeps its files, and reading them: saved wallpapers directly under
 * {@link #rootPath}, their thumbnails under {@code thumb/}, online previews under {@code Net/},
 * wallpapers taken from theme apps under {@code Cache/}.
 */
public class ThemeStoreHelper {
    /** The store's wallpaper folder, with a trailing slash. */
    public static String rootPath;
    /** The wallpaper config the config service saved. */
    public static String wallpaperConfigPath;

    static {
        init();
    }

    /** Points the paths at the launcher's folder and makes the folders the store writes into. */
    public static void init() {
        rootPath = FileUtils.getBaseDir() + "/wallpaper/";
        wallpaperConfigPath = FileUtils.getBaseDir() + "/.theme/wallpaper_config";
        for (String dir : new String[]{"Cache/", "thumb/", "Net/"}) {
            new File(rootPath + dir).mkdirs();
        }
        new File(wallpaperConfigPath).getParentFile().mkdirs();
    }

    /** The saved wallpaper config, or null when there is none yet. */
    public static String loadWallpaperJson(Context context) {
        try {
            return new String(Files.readAllBytes(new File(wallpaperConfigPath).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public static int getConfigVersion(String json) {
        try {
            return new JSONObject(json).optInt("config_version");
        } catch (JSONException e) {
            return 0;
        }
    }

    /** Paths of the saved wallpapers' thumbnails. */
    public static List getLocalThumbnails() {
        return listFiles(rootPath + "thumb/");
    }

    /** Paths of the saved wallpapers. */
    public static List getLocalWallpapers() {
        return listFiles(rootPath);
    }

    private static List<String> listFiles(String dir) {
        List<String> paths = new ArrayList<>();
        File[] files = new File(dir).listFiles(File::isFile);
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                paths.add(file.getPath());
            }
        }
        return paths;
    }

    /** The file path of a picture: the path of a file URI, or the media store's file of a content URI. */
    public static String resolvePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Opens a picture: over HTTP (the connection comes along, to be closed after reading) or
     * through the content resolver. Both are null when it can't be opened.
     */
    public static Pair<InputStream, HttpURLConnection> openImageStream(Context context, Uri uri) {
        try {
            String scheme = uri.getScheme();
            if ("http".equals(scheme) || "https".equals(scheme)) {
                HttpURLConnection connection = (HttpURLConnection) HttpHelper.resolve(uri.toString()).openConnection();
                return new Pair<>(connection.getInputStream(), connection);
            }
            return new Pair<>(context.getContentResolver().openInputStream(uri), null);
        } catch (IOException e) {
            return new Pair<>(null, null);
        }
    }
}
