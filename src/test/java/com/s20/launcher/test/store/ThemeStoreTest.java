/*
 * Robolectric tests for the theme store. They cover the store's tab host and its storage
 * permission prompt, its Google Play menu item, the service that fetches theme configs from a stub
 * server, and the themes screen's online and installed grids. Each test starts an activity or
 * service through Starter and then drives clicks on the resulting screen. It then checks files
 * under the base directory, preferences, broadcasts, toasts and dialogs. Before each test the
 * theme folder points at this run's base directory and storage is granted, so a test that needs
 * storage refused must deny it itself.
 */
package com.s20.launcher.test.store;

import static com.s20.launcher.test.store.StoreTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.TabActivity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;
import android.widget.GridView;
import android.widget.ListView;

import com.s20.launcher.cool.R;
import com.s20.launcher.setting.store.SettingStore;
import com.s20.launcher.test.Starter;
import com.s20.launcher.test.StubServerRule;
import com.s20.launcher.theme.store.data.ThemeInfo;
import com.s20.launcher.util.FileUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThemeStoreTest {
    /**
     * Activities are started by class name. STORE is the tab host that holds the theme and
     * wallpaper tabs, and THEMES is the themes screen on its own.
     */
    private static final String STORE = "com.s20.launcher.theme.store.KKStoreTabHostActivity";
    private static final String THEMES = "com.s20.launcher.theme.store.ThemeTabActivity";

    /**
     * The rule runs the stub server for each test. theme() builds its download links from the
     * server's base address.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();
    private final Application app = RuntimeEnvironment.getApplication();
    private File themeDir;

    @Before
    public void setUp() {
        // A new process would find the folders under this run's storage.
        SettingStore.themeDir = SettingStore.themePath = FileUtils.getBaseDir() + "/theme/";
        // Downloaded themes live in one folder each under this directory. Creating a folder here
        // makes that theme count as downloaded, so it leaves the online grid and shows in the
        // installed one.
        themeDir = new File(SettingStore.themeDir);
        grantStorage();
    }

    /**
     * Builds one theme entry for the config JSON. The package is com.s20.launcher.t.<name>, and
     * the English name is the plain name, which item() later matches on. The preview is empty, and
     * prime is written as prime_tag. For example, theme("Blue", 0) yields a free theme whose
     * apk_url is <server base>/theme/package/Blue.zip.
     */
    private String theme(String name, int prime) {
        return "{\"package_name\":\"com.s20.launcher.t." + name + "\",\"theme_name_en\":\"" + name
                + "\",\"theme_preview\":\"\",\"prime_tag\":" + prime + ",\"apk_url\":\"" + stub.server.base()
                + "/theme/package/" + name + ".zip\"}";
    }

    /**
     * Wraps the given entries in a "themes" array and writes them to .theme/theme_config_new under
     * the base directory. The config service writes this same file, as the service tests read it
     * back.
     */
    private void writeConfig(String... themes) throws Exception {
        write(new File(FileUtils.getBaseDir(), ".theme/theme_config_new"),
                "{\"themes\":[" + String.join(",", themes) + "]}");
    }

    /**
     * Searches the adapter by ThemeInfo.name and stores the position found in the item's index
     * field, so callers can click it. It returns null when no item has that name, which tests use
     * to assert that an item has left a grid.
     */
    private static ThemeInfo item(GridView grid, String name) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            ThemeInfo t = (ThemeInfo) grid.getAdapter().getItem(i);
            if (t.name.equals(name)) {
                t.index = i;
                return t;
            }
        }
        return null;
    }

    /** The theme screen with its installed page shown; grids: 0 online, 1 installed. */
    private List<GridView> openInstalled(Starter.Report r) {
        // The second tab indicator, index 1, is the installed page. Idling after the click lets
        // that page build before the grids are collected.
        find(r.activity.findViewById(R.id.indicator_layout), com.s20.launcher.theme.store.ThemeTabItem.class)
                .get(1).performClick();
        Starter.idle();
        return find(r.activity.getWindow().getDecorView(), GridView.class);
    }

    /**
     * The named item must be in the grid, or item() returns null and the click fails. Clicking the
     * item opens a dialog whose ListView holds the actions, and every row whose text equals choice
     * is clicked. The idle at the end lets the chosen action finish before the caller asserts.
     */
    private void choose(GridView grid, String name, String choice) {
        grid.performItemClick(null, item(grid, name).index, 0);
        ListView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).get(0);
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i).equals(choice)) list.performItemClick(null, i, 0);
        }
        Starter.idle();
    }

    @Test
    public void storeOpensOnItsTabAndShowsTheIconPackTipOnce() throws Exception {
        Starter.Report r = Starter.start(STORE, null, null, null);
        TabActivity store = (TabActivity) r.activity;
        // The tab host picks its tab after start-up, so the test waits until a tab tag exists.
        Starter.idleUntil(() -> store.getTabHost().getCurrentTabTag() != null);
        assertEquals("theme", store.getTabHost().getCurrentTabTag());
        assertTrue(r.texts.contains("About icon packs"));
        // This count, taken after the tip has been shown once, is the baseline for the starts
        // below. A second plain start must add no dialog.
        int shown = ShadowDialog.getShownDialogs().size();

        Starter.start(STORE, null, null, null);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());

        // The fourth argument carries extras as comma-separated name=value pairs, with :bool
        // marking a boolean. Here they force the tip dialog again and open the wallpaper tab, so
        // exactly one more dialog is expected.
        TabActivity again = (TabActivity) Starter.start(STORE, null, null,
                "show_dialog_key:bool=true,EXTRA_TAB_STRING=wallpaper").activity;
        Starter.idleUntil(() -> again.getTabHost().getCurrentTabTag() != null);
        assertEquals("wallpaper", again.getTabHost().getCurrentTabTag());
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void storagePermissionIsAskedForAndItsDenialClosesTheStore() throws Exception {
        // Both storage permissions are denied, so on start the store shows its rationale prompt
        // instead of going straight on.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TabActivity store = (TabActivity) Starter.start(STORE, null, null, null).activity;
        AlertDialog prompt = (AlertDialog) dialogWith(app.getString(R.string.request_permission_toast));
        // Confirming the prompt makes the store request the permissions. The results fed in below
        // reuse the request code 123 seen here.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Starter.idle();
        assertEquals(123, shadowOf(store).getLastRequestedPermission().requestCode);

        // Only the grant results array matters here; the permission names are left empty. A
        // granted result keeps the store open and triggers the uninstalled-theme broadcast.
        store.onRequestPermissionsResult(123, new String[0], new int[]{PackageManager.PERMISSION_GRANTED});
        assertFalse(store.isFinishing());
        assertEquals("s_launcheraction_uninstalled_theme", shadowOf(app).getBroadcastIntents().get(0).getAction());

        // A denied result for the same code shows the failure toast and finishes the store.
        store.onRequestPermissionsResult(123, new String[0], new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.request_permission_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(store.isFinishing());
    }

    @Test
    public void googlePlayItemOpensTheStoreAppOnlyWhenInstalled() throws Exception {
        TabActivity store = (TabActivity) Starter.start(STORE, null, null, null).activity;
        // The store matches this menu item by its title alone, since the RoboMenuItem carries no
        // id.
        RoboMenuItem play = new RoboMenuItem();
        play.setTitle(app.getString(R.string.menu_google_play));
        store.onOptionsItemSelected(play);
        // Without the Play Store package installed, the store shows the activity-not-found toast
        // and starts nothing.
        assertEquals(app.getString(R.string.activity_not_found), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(store).getNextStartedActivity());

        PackageInfo vending = new PackageInfo();
        vending.packageName = "com.android.vending";
        // Once com.android.vending is known to the package manager, the same item starts its
        // AssetBrowserActivity.
        shadowOf(app.getPackageManager()).installPackage(vending);
        store.onOptionsItemSelected(play);
        assertEquals("com.android.vending.AssetBrowserActivity",
                shadowOf(store).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void themeConfigServiceSavesTheConfigsAndIconsFromTheServer() throws Exception {
        // The service runs against the stub server. It saves the test and new configs and the
        // theme icons under .theme, sets THEME_NEW, and broadcasts the uninstalled-theme action
        // last.
        Starter.Report r = Starter.start(new Intent("com.s20.launcher.ACTION_GET_THEME_CONFIG")
                .setClassName(app, "com.s20.launcher.theme.store.config.ThemeConfigService"));
        File dir = new File(FileUtils.getBaseDir(), ".theme");
        assertTrue(read(new File(dir, "theme_config_test")).contains("com.s20.launcher.t.Green"));
        // The server's config has version 3 and lists Blue first, and it is saved verbatim.
        assertTrue(read(new File(dir, "theme_config_new")).startsWith("{\"config_version\":3,\"themes\":[{\"package_name\":\"com.s20.launcher.t.Blue\""));
        assertTrue(new File(dir, "icon/com.s20.launcher.t.Red").length() > 0);
        assertTrue(app.getSharedPreferences("store_pref_file", 0).getBoolean("THEME_NEW", false));
        assertEquals("s_launcheraction_uninstalled_theme", r.broadcasts.get(r.broadcasts.size() - 1).getAction());
    }

    @Test
    public void themeConfigServiceFetchesAnEmptyIconAgainAndSavesANewerConfig() throws Exception {
        File dir = new File(FileUtils.getBaseDir(), ".theme");
        // A zero-length icon file already exists; the service must download the icon again rather
        // than keep the empty file.
        File icon = write(new File(dir, "icon/com.s20.launcher.t.Red"), "");
        Intent fetch = new Intent("com.s20.launcher.ACTION_GET_THEME_CONFIG")
                .setClassName(app, "com.s20.launcher.theme.store.config.ThemeConfigService");
        Starter.start(fetch);
        assertTrue(icon.length() > 0);
        // The version fetched, 3, is stored in the default preferences under extra_theme_version.
        assertEquals(3, PreferenceManager.getDefaultSharedPreferences(app).getInt("extra_theme_version", 0));

        // A local config at version 2, sent with the matching extra, is older than the server's
        // version 3, so the service replaces it.
        write(new File(dir, "theme_config_new"), "{\"config_version\":2,\"themes\":[]}");
        // putExtra changes the same intent object used for the first run.
        Starter.start(fetch.putExtra("extra_theme_version", 2));
        assertTrue(read(new File(dir, "theme_config_new")).startsWith("{\"config_version\":3,"));
    }

    @Test
    public void freeOnlineThemeDownloadsAndMovesToInstalledWhilePrimeStaysBlocked() throws Exception {
        // Of the three themes, Gray already has a folder and so is not online. That leaves Blue
        // and the prime Red, giving the count of 2.
        writeConfig(theme("Blue", 0), theme("Red", 1), theme("Gray", 0));
        new File(themeDir, "Gray").mkdirs();
        Starter.Report r = Starter.start(THEMES, null, null, null);
        GridView online = find(r.activity.getWindow().getDecorView(), GridView.class).get(0);
        assertEquals(2, online.getAdapter().getCount());

        int shown = ShadowDialog.getShownDialogs().size();
        // Clicking the prime theme shows no dialog at all, so the dialog count stays the same.
        online.performItemClick(null, item(online, "Red").index, 0);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());

        online.performItemClick(null, item(online, "Blue").index, 0);
        // Clicking the free theme asks for confirmation, and the positive button starts its
        // download from the stub server.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The download runs in the background. The test waits until Blue leaves the online grid,
        // and by then its zip has been unpacked into themeDir/Blue.
        Starter.idleUntil(() -> online.getAdapter().getCount() == 1);
        assertTrue(new File(themeDir, "Blue/wallpaper.jpg").exists());
        assertNull(item(online, "Blue"));
        assertNotNull(item(openInstalled(r).get(1), "Blue"));
    }

    @Test
    public void applyingADownloadedThemeSavesItAndSetsItsWallpaper() throws Exception {
        writeConfig(theme("Blue", 0));
        // Copying a wallpaper into themeDir/Blue marks Blue as downloaded, and the applied theme
        // later sets this picture as the wallpaper.
        copyData("theme/package/Blue.zip/Blue/wallpaper.jpg", new File(themeDir, "Blue/wallpaper.jpg"));
        GridView installed = openInstalled(Starter.start(THEMES, null, null, null)).get(1);
        assertEquals(8, installed.getAdapter().getCount());

        choose(installed, "Blue", "Apply");
        // Many broadcasts are recorded, so the test picks out the first apply-theme one and checks
        // that it names Blue's package.
        Intent applied = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.s20.launcher.ACTION_APPLY_THEME".equals(i.getAction())).findFirst().get();
        assertEquals("com.s20.launcher.t.Blue", applied.getStringExtra("EXTRA_THEME_PKG"));
        // Applying stores the package as the theme tab title and the folder name as
        // current_theme_file.
        assertEquals("com.s20.launcher.t.Blue", SettingStore.getThemeTabTitle(app));
        assertEquals("Blue", PreferenceManager.getDefaultSharedPreferences(app).getString("current_theme_file", null));
        // The wallpaper is set asynchronously, so the test waits for the system bitmap to appear.
        Starter.idleUntil(() -> shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertTrue(item(installed, "Blue").selected);
    }

    @Test
    public void colourThemeEntryOpensItsScreenAndUninstallRemovesADownloadedTheme() throws Exception {
        writeConfig(theme("Blue", 0));
        new File(themeDir, "Blue").mkdirs();
        Starter.Report r = Starter.start(THEMES, null, null, null);
        GridView installed = openInstalled(r).get(1);
        // Position 0 of the installed grid is the colour-theme entry, and clicking it starts
        // ColorThemeConfigActivity instead of opening the action dialog.
        installed.performItemClick(null, 0, 0);
        assertEquals("com.s20.launcher.theme.ColorThemeConfigActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Uninstall deletes the theme's folder and drops its item from the grid.
        choose(installed, "Blue", "Uninstall");
        assertFalse(new File(themeDir, "Blue").exists());
        assertNull(item(installed, "Blue"));
    }

    @Test
    public void applyingClearsTheCurrentThemeAppEvenAfterASkippedDuplicate() throws Exception {
        // com.pack.a resolves under both theme actions, so it is returned twice. com.pack.b is set
        // as the current theme and must start selected.
        addThemeApp("org.adw.launcher.THEMES", "com.pack.a");
        addThemeApp("com.s20.launcher.themes", "com.pack.a");
        addThemeApp("com.s20.launcher.themes", "com.pack.b");
        SettingStore.setCurrentThemePackage(app, "com.pack.b");
        writeConfig(theme("Blue", 0));
        new File(themeDir, "Blue").mkdirs();
        GridView installed = openInstalled(Starter.start(THEMES, null, null, null)).get(1);
        // Theme apps are found by label, which addThemeApp sets to the package name.
        assertTrue(item(installed, "com.pack.b").selected);

        choose(installed, "Blue", "Apply");
        // Applying the downloaded Blue clears the selection on the app theme and moves it to Blue.
        assertFalse(item(installed, "com.pack.b").selected);
        assertTrue(item(installed, "Blue").selected);
    }

    /**
     * Registers an activity named <pkg>.Theme that resolves for the given action. Its label is the
     * package name, so item() can find it by that name.
     */
    private void addThemeApp(String action, String pkg) {
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = pkg;
        ri.activityInfo.name = pkg + ".Theme";
        ri.activityInfo.nonLocalizedLabel = pkg;
        ri.activityInfo.applicationInfo = new ApplicationInfo();
        ri.activityInfo.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(action), ri);
    }

    @Test
    public void searchMoreThemesOpensTheStoreSearch() throws Exception {
        Starter.Report r = Starter.start(THEMES, null, null, null);
        // The search menu item opens a Play Store search for icon packs, limited to the Play Store
        // package.
        r.activity.onOptionsItemSelected(new RoboMenuItem(R.id.search_more_themes_item));
        Intent search = shadowOf(r.activity).getNextStartedActivity();
        assertEquals("market://search?q=icon pack", search.getDataString());
        assertEquals("com.android.vending", search.getPackage());
    }
}
