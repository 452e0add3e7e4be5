package unnamed;

import androidx.lifecycle.MutableLiveData;

import com.s20.launcher.theme.store.data.OnlineWallpaper;

import java.util.List;

/**
 * The store's wallpapers as last loaded, for the screens that watch them.
 */
public class WallpaperRepository {
    public static final MutableLiveData<List<OnlineWallpaper>> wallpaperStore = new MutableLiveData<>();

    private WallpaperRepository() {
    }
}
