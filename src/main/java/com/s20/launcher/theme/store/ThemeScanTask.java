package com.s20.launcher.theme.store;

/**
 * Finds the installed theme apps and saves their wallpapers among the local ones.
 */
class ThemeScanTask implements Runnable {
    private final WallpaperLocalView view;

    ThemeScanTask(WallpaperLocalView view) {
        this.view = view;
    }

    @Override
    public void run() {
        WallpaperLocalView.queryThemes(view);
        WallpaperLocalView.extractThemeWallpapers(view);
    }
}
