/*
 * Robolectric tests for the wallpaper store. They cover the config service that fetches the
 * wallpaper list, the wallpaper tab with its online grid (0) and local grid (1), the full-screen
 * viewer, the cropper, the cache helper, and the select screen. All files live under
 * ThemeStoreHelper.rootPath, which setUp prepares through ThemeStoreHelper.init before granting
 * storage. When a wallpaper is set, the viewer or cropper returns a result with order=finish, and
 * the store finishes on receiving it, closing the chain.
 */
package com.s20.launcher.test.store;

import static com.s20.launcher.test.store.StoreTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.RectF;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.edmodo.cropper.CropImageView;
import com.s20.launcher.cool.R;
import com.s20.launcher.test.Starter;
import com.s20.launcher.test.StubServerRule;
import com.s20.launcher.theme.store.WallpaperCropperActivity;
import com.s20.launcher.theme.store.data.OnlineWallpaper;
import com.s20.launcher.theme.store.util.ThemeStoreHelper;
import com.welrovan.lib.theme.WallpaperSelectActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class WallpaperStoreTest {
    /**
     * Package prefix of the store's activities and services, which are started by class name.
     */
    private static final String PKG = "com.s20.launcher.theme.store.";

    /**
     * The stub server supplies the wallpaper config, the full pictures and their previews.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // A new process would find the folders under this run's storage.
        ThemeStoreHelper.init();
        grantStorage();
    }

    /**
     * Runs the config service with the given version as the one already known. The service saves
     * the server's config only when it is newer than that version.
     */
    private Starter.Report runConfigService(int version) throws Exception {
        return Starter.start(new Intent("com.s20.launcher.ACTION_GET_THEME_CONFIG")
                .setClassName(app, PKG + "config.WpaperConfigService").putExtra("extra_wallpaper_version", version));
    }

    /**
     * Saves a wallpaper the way the local grid expects it: the full picture at rootPath/<name> and
     * its preview at rootPath/thumb/<name>, both under the same name. It returns the full
     * picture's file.
     */
    private File saved(String name) throws Exception {
        copyData("wallpaper/preview/" + name, new File(ThemeStoreHelper.rootPath + "thumb/" + name));
        return copyData("wallpaper/" + name, new File(ThemeStoreHelper.rootPath + name));
    }

    private WallpaperManager wallpapers() {
        return WallpaperManager.getInstance(app);
    }

    @Test
    public void configServiceSavesANewerConfigOnly() throws Exception {
        // With known version 0, the server's config is saved and its links point at the stub. The
        // version stored becomes 2, and the online-wallpaper broadcast is sent.
        Starter.Report r = runConfigService(0);
        File config = new File(ThemeStoreHelper.wallpaperConfigPath);
        assertTrue(read(config).contains(stub.server.base() + "/wallpaper/sea.png"));
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(app).getInt("extra_wallpaper_version", 0));
        assertEquals("com.s20.launcher.cool_WALLPAPER_ONLINE_ACTION", r.broadcasts.get(0).getAction());

        // With known version 2, the server's config is not newer, so the deleted file is not
        // written again.
        config.delete();
        runConfigService(2);
        assertFalse(config.exists());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void onlineWallpaperOpensInTheViewerWhichSetsItAndClosesTheChain() throws Exception {
        runConfigService(0);
        Starter.Report store = Starter.start(PKG + "WallpaperTabActivity", null, null, null);
        // The online grid lists the two wallpapers from the fetched config.
        GridView online = find(store.activity.getWindow().getDecorView(), GridView.class).get(0);
        assertEquals(2, online.getAdapter().getCount());
        // Building the first cell starts its preview download into the Net folder.
        View cell = online.getAdapter().getView(0, null, online);
        // The previews, fetched first, share the full pictures' file names.
        Starter.idleUntil(() -> new File(ThemeStoreHelper.rootPath + "Net/sea.png").exists());
        // Clicking the cell starts the viewer for a result. The intent carries the OnlineWallpaper
        // whose URL points at sea.png.
        online.performItemClick(cell, 0, 0);
        Intent open = shadowOf(store.activity).getNextStartedActivityForResult().intent;
        assertTrue(((OnlineWallpaper) open.getSerializableExtra("wallpaper_data")).wallpaperUrl.endsWith("/sea.png"));

        Activity viewer = Starter.start(open).activity;
        // The viewer downloads the full picture and hides its waiting view when done, and only
        // then can the picture be set.
        Starter.idleUntil(() -> !viewer.findViewById(R.id.watting).isShown());
        viewer.findViewById(R.id.wallpaperset).performClick();
        // Native graphics mode lets the picture decode to real pixels, so the wallpaper set has an
        // actual width of 144.
        assertEquals(144, shadowOf(wallpapers()).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
        assertTrue(viewer.isFinishing());
        Intent result = shadowOf(viewer).getResultIntent();
        assertEquals("finish", result.getStringExtra("order"));
        // The viewer also keeps a copy under rootPath that matches the stub's file byte for byte
        // in length.
        assertEquals(new File("stubs/server/data/wallpaper/sea.png").length(), new File(ThemeStoreHelper.rootPath + "sea.png").length());

        // Passing the viewer's finish result back makes the store finish too.
        shadowOf(store.activity).receiveResult(open, Activity.RESULT_OK, result);
        assertTrue(store.activity.isFinishing());
    }

    @Test
    public void onlineWallpapersWithoutAPreviewFileExtensionAreListed() throws Exception {
        // The stored version and the config file are both at 2. The first entry's preview URL has
        // no file extension and the second has an empty preview URL, yet both must be listed.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("extra_wallpaper_version", 2).commit();
        String sea = "{\"wallpaper_url\":\"" + stub.server.base() + "/wallpaper/sea.png\",\"wallpaper_preview_url\":";
        write(new File(ThemeStoreHelper.wallpaperConfigPath), "{\"config_version\":2,\"wallpapers\":["
                + sea + "\"" + stub.server.base() + "/wallpaper/preview/sea\"}," + sea + "\"\"}]}");
        Starter.Report store = Starter.start(PKG + "WallpaperTabActivity", null, null, null);
        assertEquals(2, find(store.activity.getWindow().getDecorView(), GridView.class).get(0).getAdapter().getCount());
        WallpaperSelectActivity select = (WallpaperSelectActivity) Starter.start(
                "com.welrovan.lib.theme.WallpaperSelectActivity", null, null, null).activity;
        // The select screen also lists both entries.
        assertEquals(2, select.wallpaperView.getAdapter().getCount());
    }

    @Test
    public void localWallpaperOpensInTheViewerAndThePickersChoiceGoesToTheCropper() throws Exception {
        // Only forest.png is saved. Position 0 of the local grid is the entry that opens the
        // picker, so the count is 2.
        saved("forest.png");
        Starter.Report store = Starter.start(PKG + "WallpaperTabActivity", null, null, null);
        GridView local = find(store.activity.getWindow().getDecorView(), GridView.class).get(1);
        assertEquals(2, local.getAdapter().getCount());

        // Clicking the saved picture opens the viewer. The file name is passed without its
        // extension, and the viewer opens on page 0.
        local.performItemClick(null, 1, 1);
        Intent view = shadowOf(store.activity).getNextStartedActivityForResult().intent;
        assertEquals("forest", view.getStringExtra("fileName"));
        assertEquals(0, ((androidx.viewpager.widget.ViewPager) Starter.start(view).activity
                .findViewById(R.id.viewpage)).getCurrentItem());

        local.performItemClick(null, 0, 0);
        Intent pick = shadowOf(store.activity).getNextStartedActivityForResult().intent;
        assertEquals("com.s20.launcher.WallpaperPickerActivity", pick.getComponent().getClassName());
        // The picker is built directly so its calling activity can be set to the store. Its result
        // then goes back as it would in a real start for result.
        Activity picker = Robolectric.buildActivity(com.s20.launcher.WallpaperPickerActivity.class, pick).setup().get();
        shadowOf(picker).setCallingActivity(store.activity.getComponentName());
        ListView list = find(picker.getWindow().getDecorView(), ListView.class).get(0);
        list.performItemClick(null, 0, 0);
        Intent picked = shadowOf(picker).getResultIntent();

        // The store turns the picker's choice into a cropper start, with the saved forest.png as
        // the picture to crop.
        shadowOf(store.activity).receiveResult(pick, Activity.RESULT_OK, picked);
        Intent crop = shadowOf(store.activity).getNextStartedActivityForResult().intent;
        assertEquals(PKG + "WallpaperCropperActivity", crop.getComponent().getClassName());
        assertEquals(Uri.fromFile(new File(ThemeStoreHelper.rootPath + "forest.png")), crop.getData());
    }

    @Test
    public void viewerOfAnUnknownLocalWallpaperSaysSo() throws Exception {
        // An unknown file name makes the viewer show this toast, whose wording is kept as it is.
        Starter.Report r = Starter.start(PKG + "WallpaperViewPagerActivity", null, null, "fileName=none");
        assertEquals("wallpaper is no found", r.toast);
    }

    @Test
    public void cropperSetsTheCroppedPictureAndClosesTheChain() throws Exception {
        File picture = saved("sea.png");
        // The picture's URI is passed as the intent data, which is the third argument.
        Activity cropper = Starter.start(PKG + "WallpaperCropperActivity", null, Uri.fromFile(picture).toString(), null).activity;
        CropImageView frame = cropper.findViewById(R.id.CropImageView);
        // The default crop frame is wider than tall, covering the scrolling width. The
        // single-screen button switches it to a frame taller than wide.
        RectF scrolling = frame.getActualCropRect();
        cropper.findViewById(R.id.crop_single).performClick();
        RectF single = frame.getActualCropRect();
        assertTrue(scrolling.width() > scrolling.height());
        assertTrue(single.width() < single.height());
        // Setting the wallpaper applies the crop and returns order=finish, as the viewer does.
        cropper.findViewById(R.id.wallpaperset).performClick();
        assertNotNull(shadowOf(wallpapers()).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertEquals("finish", shadowOf(cropper).getResultIntent().getStringExtra("order"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cropperOfAnUnreadablePictureSaysItCantLoadIt() throws Exception {
        // The file holds text, not image bytes, so decoding fails and the cropper reports that it
        // cannot load the photo.
        File broken = write(new File(ThemeStoreHelper.rootPath + "Cache/broken.png"), "not a picture");
        Starter.Report r = Starter.start(PKG + "WallpaperCropperActivity", null, Uri.fromFile(broken).toString(), null);
        assertEquals(app.getString(R.string.error_can_t_load_photo), r.toast);
    }

    @Test
    public void cacheWallpaperSavesACopyAndAThumbnailOnce() throws Exception {
        File source = copyData("wallpaper/forest.png", new File(app.getCacheDir(), "forest.png"));
        // The first call copies the picture into rootPath and makes a thumbnail, returning true. A
        // second call for the same source returns false.
        assertTrue(WallpaperCropperActivity.cacheWallpaper(app, Uri.fromFile(source), false));
        assertTrue(new File(ThemeStoreHelper.rootPath + "forest.png").length() > 0);
        assertTrue(new File(ThemeStoreHelper.rootPath + "thumb/forest.png").exists());
        assertFalse(WallpaperCropperActivity.cacheWallpaper(app, Uri.fromFile(source), false));

        // A source without an extension is saved with .png added, so its thumbnail is
        // thumb/sea.png.
        File noExtension = copyData("wallpaper/sea.png", new File(app.getCacheDir(), "sea"));
        assertTrue(WallpaperCropperActivity.cacheWallpaper(app, Uri.fromFile(noExtension), false));
        assertTrue(new File(ThemeStoreHelper.rootPath + "thumb/sea.png").exists());
    }

    @Test
    public void selectScreenFetchesTheWallpapersAndReturnsThePickOrCancels() throws Exception {
        WallpaperSelectActivity select = (WallpaperSelectActivity) Starter.start(
                "com.welrovan.lib.theme.WallpaperSelectActivity", null, null, null).activity;
        // The select screen fetches the list from the stub server, which holds two wallpapers.
        assertEquals(2, select.wallpaperView.getAdapter().getCount());
        // Picking position 1 returns RESULT_OK with the OnlineWallpaper for forest.png.
        select.wallpaperView.performItemClick(null, 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        assertTrue(((OnlineWallpaper) shadowOf(select).getResultIntent().getSerializableExtra("wallpaper_data"))
                .wallpaperUrl.endsWith("/forest.png"));

        WallpaperSelectActivity again = (WallpaperSelectActivity) Starter.start(
                "com.welrovan.lib.theme.WallpaperSelectActivity", null, null, null).activity;
        // Navigating up without picking returns RESULT_CANCELED and finishes the screen.
        again.onSupportNavigateUp();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
        assertTrue(again.isFinishing());
    }
}
