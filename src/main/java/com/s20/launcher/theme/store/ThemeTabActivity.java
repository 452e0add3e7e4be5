/*
 * Hosts the two theme pages, online and installed, in a ViewPager with a ThemeTab indicator above
 * it. It forwards its own lifecycle calls to those pages. selectPage keeps the pager, the
 * indicator and currentPage in step whether a swipe or a tab click moved them. Broadcast receivers
 * for package changes, theme actions and colour theme changes are registered in onCreate and
 * unregistered in onDestroy. It also requests the theme config, sets up the overflow menu and logs
 * store events.
 */
package com.s20.launcher.theme.store;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewConfiguration;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.s20.launcher.config.PreviewPagerAdapter;
import com.s20.launcher.cool.R;
import com.s20.launcher.setting.store.SettingStore;
import com.s20.launcher.theme.store.config.ThemeConfigService;
import com.umeng.analytics.MobclickAgent;

import common.analytics.event.EventLogger;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * The system theme manager activity, which displays available themes,
 * and allows user to select or download these themes.
 */
public class ThemeTabActivity extends Activity
        implements ViewPager.OnPageChangeListener {

    /**
     * Static, and only ever set to true here, so once a small screen is seen it stays true for the
     * life of the process.
     */
    public static boolean smallScreen = false;

    public static boolean active = false;
    private ViewPager viewPager;
    private ThemeTab indicator;
    private ArrayList tabViews = new ArrayList();
    TabView onlineView;
    TabView installedView;
    private int currentPage;

    private BroadcastReceiver packageReceiver;
    private BroadcastReceiver colorThemeReceiver;

    /**
     * Package-visible flag. onStart consumes it by refreshing both pages once and clearing it.
     */
    boolean needsRefresh;

    public boolean settingEnabled = false;
    /**
     * currentPage is assigned before setCurrentItem, so a re-entrant call for the same page,
     * arriving through onPageSelected, skips this block.
     */
    protected void selectPage(int pageId) {
        if (currentPage != pageId && viewPager != null) {
            currentPage = pageId;
            viewPager.setCurrentItem(currentPage);
            indicator.selectTab(currentPage);
        }

        // Runs on every call for page 1, even when that page is already showing, so the installed
        // page reloads each time it is selected.
        if (pageId == 1 && installedView != null) {
            installedView.onStart();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_tab_activity);

        Display mDisplay = getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        mDisplay.getMetrics(dm);
        int density = dm.densityDpi;
        int screenWidth = mDisplay.getWidth();
        int screenHeight = mDisplay.getHeight();

        // The diagonal in pixels divided by dpi gives inches. For example, 480x800 at 240 dpi
        // gives sqrt(870400) ≈ 933 px, or about 3.89 inches, which counts as small. 1080x1920 at
        // 480 dpi gives about 4.59 inches, which does not.
        float diagonalPixels = (float) Math.sqrt((screenHeight * screenHeight) + (screenWidth * screenWidth));
        float screenSize = diagonalPixels / density;

        if (screenSize < 4.1F) {
            smallScreen = true;
        }

        settingEnabled = SettingStore.isSettingEnabled(this);

        String currentPackage = SettingStore.getThemeTabTitle(this);

        // Each page gets its onCreate here, before it is added to the pager, so its grid is bound
        // before its first onStart.
        onlineView = new ThemeOnlineView(this);
        onlineView.onCreate(savedInstanceState);
        installedView = new ThemeInstalledView(this);
        installedView.setCurrentPackage(currentPackage);
        installedView.onCreate(savedInstanceState);

        indicator = (ThemeTab) findViewById(R.id.indicator_layout);
        viewPager = (ViewPager) findViewById(R.id.viewpage);

        tabViews.add(onlineView);
        indicator.addTab(0, getString(R.string.theme_online_tab_name), new OnlineTabClickListener(this));
        tabViews.add(installedView);
        indicator.addTab(1, getString(R.string.theme_installed_tab_name), new InstalledTabClickListener(this));

        currentPage = 0;
        viewPager.setAdapter(new PreviewPagerAdapter(tabViews));
        viewPager.setCurrentItem(currentPage);
        indicator.selectTab(currentPage);
        viewPager.addOnPageChangeListener(this);

        packageReceiver = new PackageChangeReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        // One receiver instance is registered under four filters. The single unregisterReceiver
        // call in onDestroy removes all four registrations.
        registerReceiver(packageReceiver, filter);
        registerReceiver(packageReceiver, new IntentFilter(ThemeOnlineView.ACTION_UNINSTALLED_THEME));
        registerReceiver(packageReceiver, new IntentFilter(ThemeInstalledView.INSTALLED_THEME_ACTION));
        registerReceiver(packageReceiver, new IntentFilter(ThemeOnlineView.ACTION_TEST_MODE));

        colorThemeReceiver = new ColorThemeReceiver(this);
        registerReceiver(colorThemeReceiver, new IntentFilter("com.s20.launcher.ACTION_COLOR_THEME_SETTING"));

        ThemeConfigService.requestThemeConfig(this);

        try {
            // Pretend there is no hardware menu key so the overflow menu is shown
            ViewConfiguration configuration = ViewConfiguration.get(this);
            // Any failure, such as the field not existing on this platform, is printed and
            // ignored, so the menu key setting stays as it was.
            Field sHasPermanentMenuKey = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (sHasPermanentMenuKey != null) {
                sHasPermanentMenuKey.setAccessible(true);
                sHasPermanentMenuKey.setBoolean(configuration, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        EventLogger.logEvent(getApplicationContext(), "ThemeStore", "themeStoreOnCreate");

        sendBroadcast(new Intent("com.s20.launcher.ACTION_UPDATA_DRAWER_SOFT"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.theme_store_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The views' onDestroy is called here as cleanup, releasing adapters before the receivers are
     * dropped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (installedView != null) {
            // Each page's onDestroy clears its own list and releases its adapter.
            installedView.onDestroy();
        }

        if (onlineView != null) {
            onlineView.onDestroy();
        }
        unregisterReceiver(packageReceiver);
        unregisterReceiver(colorThemeReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.search_more_themes_item) {
            // Opens a Play Store search inside the Play Store app. A missing store shows a toast,
            // and any other launch failure is ignored.
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://search?q=icon pack"));
            intent.setPackage("com.android.vending");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException exception) {
                Toast.makeText(this, R.string.no_google_play_toast, Toast.LENGTH_LONG)
                        .show();
            } catch (Exception e) {
            }
        }
        // Returns the superclass result even when the item was handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageScrollStateChanged(int position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        selectPage(position);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Forwards the start to the online page, whose pendingLoad flag stops it from loading
        // again after the first start.
        if (onlineView != null) {
            onlineView.onStart();
        }

        // Pending refreshes are applied only when the activity starts again, and both pages reload
        // the normal config, not the test one.
        if (needsRefresh) {
            onlineView.refresh(false);
            installedView.refresh(false);
            needsRefresh = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (installedView != null) {
            installedView.onStop();
        }

        if (onlineView != null) {
            onlineView.onStop();
        }
    }
}
