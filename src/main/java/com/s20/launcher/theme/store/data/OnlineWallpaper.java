package com.s20.launcher.theme.store.data;

import java.io.Serializable;

/**
 * One wallpaper of the online config.
 */
public class OnlineWallpaper implements Serializable {
    public String wallpaperUrl;
    public String previewUrl;
    /** Where its preview is kept once loaded. */
    public String thumbPath;
    public String description;
}
