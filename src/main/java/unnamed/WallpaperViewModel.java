/*
 * Turns the saved wallpaper JSON into a list and sets it on the repository's shared data, which
 * observers such as the select screen's grid follow.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.lifecycle.ViewModel;

import com.s20.launcher.theme.store.config.WpaperConfigService;
import com.s20.launcher.theme.store.data.OnlineWallpaper;
import com.s20.launcher.theme.store.util.ThemeStoreHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the store's wallpapers from the saved online config into {@link WallpaperRepository}.
 * With no config saved yet (version 0) it asks the config service for one and loads again once
 * the service has saved it.
 */
public class WallpaperViewModel extends ViewModel {

    public void load(Activity activity, int version) {
        if (version == 0) {
            final Context app = activity.getApplicationContext();
            // The receiver is registered on the application context before the request starts. It
            // therefore outlives the activity and is already listening when the service
            // broadcasts.
            app.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Unregistering first makes the receiver one-shot: only the first broadcast
                    // triggers a reload.
                    app.unregisterReceiver(this);
                    publish(app);
                }
            }, new IntentFilter("com.s20.launcher.cool_WALLPAPER_ONLINE_ACTION"));
            WpaperConfigService.startConfigRequest(activity);
        }
        // Runs in both cases, so with version 0 the grid first gets whatever is saved now,
        // possibly an empty list, until the broadcast brings the reload.
        publish(activity);
    }

    private static void publish(Context context) {
        List<OnlineWallpaper> wallpapers = new ArrayList<>();
        String json = ThemeStoreHelper.loadWallpaperJson(context);
        if (json != null) {
            try {
                JSONArray array = new JSONObject(json).getJSONArray("wallpapers");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    OnlineWallpaper wallpaper = new OnlineWallpaper();
                    wallpaper.wallpaperUrl = item.optString("wallpaper_url");
                    wallpaper.previewUrl = item.optString("wallpaper_preview_url");
                    wallpaper.description = item.optString("describtion");
                    // The thumbnail name is the preview URL's last path segment without its
                    // extension: .../abc.jpg gives rootPath + Net/abc.png.
                    String name = wallpaper.previewUrl.substring(wallpaper.previewUrl.lastIndexOf('/') + 1);
                    wallpaper.thumbPath = ThemeStoreHelper.rootPath + "Net/" + (name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name) + ".png";
                    wallpapers.add(wallpaper);
                }
            } catch (JSONException e) {
                // A parse error keeps the wallpapers read so far, and that partial list is still
                // published.
                e.printStackTrace();
            }
        }
        WallpaperRepository.wallpaperStore.setValue(wallpapers);
    }
}
