/*
 * Shows each OnlineWallpaper as a fixed-height cropped image, tagged with the wallpaper so click
 * handlers can read it back. A cell whose thumbnail file decodes shows it at once. Otherwise a
 * grey placeholder shows and load() queues a download of the preview URL to the thumbnail path on
 * one background thread. When a download lands, the adapter is notified on the main thread and the
 * redraw finds the file. cancelLoading() drops queued work and starts a fresh thread.
 */
package com.s20.launcher.theme.store;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.s20.launcher.theme.store.data.OnlineWallpaper;
import com.s20.launcher.theme.store.util.ThemeStoreHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Grid of online wallpapers: each cell shows the preview (fetched once into the wallpaper's
 * thumbnail file) and carries its {@link OnlineWallpaper} as tag.
 */
public class WallpaperAdapter extends BaseAdapter {
    private final Context context;
    private final List wallpapers;
    /**
     * Main-thread handler: the loader thread posts notifyDataSetChanged here because adapter
     * changes must reach the list on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Thumbnail paths already queued, so redraws of a cell that is still loading don't queue it
     * again. A failed download stays in the set and is not retried until cancelLoading() clears
     * it.
     */
    private final Set<String> loading = new HashSet<>();
    private ExecutorService loader = Executors.newSingleThreadExecutor();

    public WallpaperAdapter(Context context, List wallpapers) {
        this.context = context;
        this.wallpapers = wallpapers;
    }

    /** Stops fetching previews. */
    public void cancelLoading() {
        // shutdownNow interrupts the running task and discards queued ones. A new executor is
        // needed because a shut-down one rejects further execute calls.
        loader.shutdownNow();
        loader = Executors.newSingleThreadExecutor();
        loading.clear();
    }

    @Override
    public int getCount() {
        return wallpapers == null ? 0 : wallpapers.size();
    }

    @Override
    public Object getItem(int position) {
        return wallpapers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView image = (ImageView) convertView;
        if (image == null) {
            image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Height of 160 dp in pixels: with density 3.0 that is 480 px.
            image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (160 * context.getResources().getDisplayMetrics().density)));
        }
        OnlineWallpaper wallpaper = (OnlineWallpaper) wallpapers.get(position);
        image.setTag(wallpaper);
        // Decodes the whole file on each bind, on the calling thread. The result is null when the
        // file is missing or unreadable.
        Bitmap thumb = BitmapFactory.decodeFile(wallpaper.thumbPath);
        if (thumb != null) {
            image.setImageBitmap(thumb);
        } else {
            image.setImageDrawable(null);
            image.setBackgroundColor(Color.parseColor("#55666666"));
            load(wallpaper);
        }
        return image;
    }

    private void load(final OnlineWallpaper wallpaper) {
        if (loading.add(wallpaper.thumbPath)) {
            loader.execute(() -> {
                if (download(context, wallpaper.previewUrl, new File(wallpaper.thumbPath))) {
                    handler.post(this::notifyDataSetChanged);
                }
            });
        }
    }

    /** Copies a picture from its URL into the file; false when it can't be had. */
    static boolean download(Context context, String url, File file) {
        Pair<InputStream, HttpURLConnection> source = ThemeStoreHelper.openImageStream(context, Uri.parse(url));
        if (source.first == null) {
            return false;
        }
        // Writes to a .part sibling and renames it only after the whole stream is copied, so
        // getView never decodes a half-written thumbnail.
        File part = new File(file.getPath() + ".part");
        try (InputStream in = source.first; OutputStream out = new FileOutputStream(part)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            part.delete();
            return false;
        } finally {
            if (source.second != null) {
                source.second.disconnect();
            }
        }
        // False when the rename fails, which leaves the .part file behind.
        return part.renameTo(file);
    }
}
