package com.welrovan.videowallpaper;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.pm.PackageManager;

public class VideoWallpaperUtils {

    /**
     * Whether the wallpaper can be shown as a picture: a still wallpaper (no live or video one)
     * that the app may read.
     */
    public static boolean shouldShowWallpaper(Context context) {
        return WallpaperManager.getInstance(context).getWallpaperInfo() == null
                && context.checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }
}
