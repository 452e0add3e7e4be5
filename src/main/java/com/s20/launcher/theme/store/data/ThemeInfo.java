package com.s20.launcher.theme.store.data;

/**
 * One theme of the store: a config theme, a built-in style or an installed theme app.
 */
public class ThemeInfo {
    public String packageName;
    public String name;
    /** Folder the theme is unpacked under. */
    public String path;
    public String preview;
    public String apkUrl;
    public String wallpaperPath;
    public int newHotTag;
    public int primeTag;
    public int index;
    public int position;
    public boolean online;
    public boolean selected;
    public boolean downloadable;
    public long lastModified;
}
