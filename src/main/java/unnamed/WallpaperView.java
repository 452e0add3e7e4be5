package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.s20.launcher.theme.store.WallpaperAdapter;
import com.s20.launcher.theme.store.WallpaperViewPagerActivity;
import com.s20.launcher.theme.store.data.OnlineWallpaper;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the store's online wallpapers. In select mode a tap hands the wallpaper back to the
 * calling screen as its result ({@code wallpaper_data}); otherwise it opens the viewer.
 */
public class WallpaperView extends GridView implements AdapterView.OnItemClickListener {
    private static boolean selectMode;

    /** False once the screen is gone; loads arriving later are dropped. */
    public boolean active = true;
    private final List<OnlineWallpaper> wallpapers = new ArrayList<>();
    private final WallpaperAdapter adapter;

    public WallpaperView(Context context) {
        super(context);
        setNumColumns(3);
        adapter = new WallpaperAdapter(context, wallpapers);
        setAdapter(adapter);
        setOnItemClickListener(this);
    }

    public static void setSelectMode(boolean select) {
        selectMode = select;
    }

    public void setWallpapers(List<OnlineWallpaper> list) {
        if (active) {
            wallpapers.clear();
            wallpapers.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    /** Stops the preview loads under way. */
    public void release() {
        adapter.cancelLoading();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Activity activity = (Activity) getContext();
        Intent intent = new Intent().putExtra("wallpaper_data", wallpapers.get(position));
        if (selectMode) {
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } else {
            activity.startActivity(intent.setClass(activity, WallpaperViewPagerActivity.class));
        }
    }
}
