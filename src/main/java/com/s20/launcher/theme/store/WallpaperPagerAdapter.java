/*
 * Serves the pages of the wallpaper viewer from the activity's state: one page per saved wallpaper
 * path, or a single page when the activity was opened for an online wallpaper. That page first
 * appears empty while a thread downloads the full picture and caches it through the cropper. Then,
 * on the main thread, it records the path, shows the picture and hides the waiting cover. Pictures
 * are decoded downsampled to about the screen size.
 */
package com.s20.launcher.theme.store;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.s20.launcher.theme.store.config.StoreConfig;
import com.s20.launcher.theme.store.util.ThemeStoreHelper;

import java.io.File;

/**
 * The viewer's pages: the saved wallpapers, or the one online wallpaper, which is downloaded
 * (and saved among the local ones) before it shows.
 */
class WallpaperPagerAdapter extends PagerAdapter {
    private final WallpaperViewPagerActivity activity;
    /**
     * Set only on the main thread once the download succeeds; until then pathAt returns null for
     * the online page.
     */
    private String downloadedPath;

    WallpaperPagerAdapter(WallpaperViewPagerActivity activity) {
        this.activity = activity;
    }

    /** The picture file of a page; null while the online wallpaper is still downloading. */
    String pathAt(int position) {
        if (activity.fromWallpaperData) {
            return downloadedPath;
        }
        // An index past the end of the list yields null rather than throwing.
        return position < getCount() ? (String) activity.wallpapers.get(position) : null;
    }

    @Override
    public int getCount() {
        if (activity.fromWallpaperData) {
            return 1;
        }
        return activity.wallpapers == null ? 0 : activity.wallpapers.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        container.addView(image);
        // Once downloadedPath is set, recreated pages decode the file instead of downloading it
        // again.
        if (activity.fromWallpaperData && downloadedPath == null) {
            download(image);
        } else {
            image.setImageBitmap(decode(pathAt(position)));
        }
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private void download(final ImageView image) {
        final String url = activity.wallpaperData.wallpaperUrl;
        // A folder of its own: the online previews under Net/ may share the picture's file name.
        final File file = new File(ThemeStoreHelper.rootPath + "Online/" + url.substring(url.lastIndexOf('/') + 1));
        file.getParentFile().mkdirs();
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            // An existing file counts as done without downloading. WallpaperAdapter.download
            // renames into place only after a full copy, so a file that is present is complete.
            final boolean done = file.exists() || WallpaperAdapter.download(activity, url, file);
            if (done) {
                WallpaperCropperActivity.cacheWallpaper(activity, Uri.fromFile(file), false);
            }
            handler.post(() -> {
                if (done) {
                    downloadedPath = file.getPath();
                    image.setImageBitmap(decode(downloadedPath));
                    WallpaperViewPagerActivity.setWaitingVisible(activity, false);
                }
            });
        }).start();
    }

    private static Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The first pass reads only the size. The sample size is the larger ratio against the
        // screen: a 2160x3840 picture with a 1080x2400 target gives max(2, 1) = 2, so it is
        // decoded at half size. If the file can't be read, outWidth and outHeight are -1, the
        // ratios come to 0 and the factor stays 1.
        options.inSampleSize = Math.max(1, Math.max(options.outWidth / StoreConfig.targetWidth,
                options.outHeight / StoreConfig.targetHeight));
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
