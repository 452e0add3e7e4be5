/*
 * Forwards each wallpaper list the watched data delivers into the activity's grid, replacing what
 * the grid showed.
 */
package unnamed;

import androidx.lifecycle.Observer;

import com.s20.launcher.theme.store.data.OnlineWallpaper;
import com.welrovan.lib.theme.WallpaperSelectActivity;

import java.util.List;

/**
 * Shows the loaded wallpapers in the select screen's grid.
 */
public class WallpaperObserver implements Observer<List<OnlineWallpaper>> {
    private final WallpaperSelectActivity activity;

    public WallpaperObserver(WallpaperSelectActivity activity, int id) {
        this.activity = activity;
    }

    @Override
    public void onChanged(List<OnlineWallpaper> wallpapers) {
        activity.wallpaperView.setWallpapers(wallpapers);
    }
}
