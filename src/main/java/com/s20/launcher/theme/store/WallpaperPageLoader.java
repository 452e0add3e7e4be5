package com.s20.launcher.theme.store;

/**
 * Held by the cropper; it loads nothing of its own.
 */
class WallpaperPageLoader {

    WallpaperPageLoader(WallpaperCropperActivity activity) {
    }
}
