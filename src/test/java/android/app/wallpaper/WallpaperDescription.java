package android.app.wallpaper;

/**
 * An SDK 36 type that Robolectric 4.18.1's wallpaper shadow names in a method signature; SDK 35
 * lacks it, and without it {@code WallpaperManager} can't load in tests. Nothing creates one.
 */
public final class WallpaperDescription {
    private WallpaperDescription() {
    }
}
