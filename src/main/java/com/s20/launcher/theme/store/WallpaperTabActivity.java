/*
 * Hosts a two-page wallpaper browser in which an online page and a local page are built, put in a
 * list handed to a PreviewPagerAdapter, and paired with a ThemeTab indicator so that page index
 * and tab index match. Lifecycle and activity-result calls are passed on to both page views. In
 * onCreate a wallpaper config request is started and a receiver is registered for the
 * wallpaper-online action; onDestroy unregisters it.
 */
package com.s20.launcher.theme.store;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.s20.launcher.config.PreviewPagerAdapter;
import com.s20.launcher.cool.R;
import com.s20.launcher.theme.store.config.WpaperConfigService;
import com.s20.launcher.theme.store.util.ThemeStoreHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class WallpaperTabActivity extends Activity implements ViewPager.OnPageChangeListener{

	private ViewPager viewPager;
	TabView onlineView;
	TabView localView;

	private ThemeTab tabIndicator;
	/**
	 * Index of the page on screen; selectPage compares against it so that choosing the same page
	 * again does nothing.
	 */
	private int currentPage;
	/**
	 * Page views in pager order, with index 0 the online view and 1 the local view, matching the
	 * indices given to the indicator's tabs.
	 */
	private ArrayList tabs = new ArrayList();
	private BroadcastReceiver configReceiver;
	private boolean needsRefresh;

    /**
     * Moves both the pager and the indicator to the given page. currentPage is set before
     * setCurrentItem, so a page-change callback that comes back here for the same page stops at
     * the guard. Until onCreate has set viewPager, calls are ignored.
     */
    protected void selectPage(int page)
    {
        if (this.currentPage == page || this.viewPager == null) {
            return;
        }

        this.currentPage = page;
        this.viewPager.setCurrentItem(this.currentPage);
        this.tabIndicator.selectTab(this.currentPage);
    }

    /**
     * Every result goes to both page views without filtering by request code, so each view has to
     * ignore codes it did not start.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        onlineView.handleActivityResult(requestCode, resultCode, data);
        localView.handleActivityResult(requestCode, resultCode, data);
    }

    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the helper is set up before anything else the activity
        // creates.
        ThemeStoreHelper.init();
        super.onCreate(savedInstanceState );
        setContentView(R.layout.play_wallpaper_activity);
        onlineView = new WallpaperOnLineView(this);
        onlineView.onCreate(savedInstanceState);

       localView = new WallpaperLocalView(this);
        localView.onCreate(savedInstanceState);

        tabIndicator = (ThemeTab) this.findViewById(R.id.indicator_layout);
        viewPager = (ViewPager) this.findViewById(R.id.viewpage);
        // Each view is added just before its tab, so list position and tab index stay in step.
        tabs.add(onlineView);
        tabIndicator.addTab(0, this.getString(R.string.play_wallpaper_tab_online), new OnlineTabListener(this));
        tabs.add(localView);
        tabIndicator.addTab(1, this.getString(R.string.play_wallpaper_tab_local), new LocalTabListener(this));
        this.currentPage = 0;
        viewPager.setAdapter(new PreviewPagerAdapter(tabs));
        viewPager.setCurrentItem(currentPage);
        tabIndicator.selectTab(currentPage);
        viewPager.addOnPageChangeListener(this);
        WpaperConfigService.startConfigRequest(this);
        this.configReceiver = new WallpaperReceiver(this);

        // A failed registration is swallowed; onDestroy still tries to unregister and swallows
        // that failure as well.
        try {
            this.registerReceiver(this.configReceiver, new IntentFilter("com.s20.launcher.cool_WALLPAPER_ONLINE_ACTION"));
        }
        catch(Exception e) {
        }
    }

    protected void onDestroy() {
        super.onDestroy();

        if(this.localView != null) {
            this.localView.onDestroy();
        }

        if(this.onlineView != null) {
            this.onlineView.onDestroy();
        }
        if(this.configReceiver != null) {
            try {
                this.unregisterReceiver(this.configReceiver);
            }
            catch(Exception e) {
            }
        }
        
    }

    

    public void onPageScrollStateChanged(int state) {
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Keeps the indicator in step when the user swipes between pages.
     */
    public void onPageSelected(int position) {
        this.selectPage(position);
    }

	protected void onPause() {
		super.onPause();
		 MobclickAgent.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onStart() {
		super.onStart();
		if(this.localView != null) {
            this.localView.onStart();
        }

        if(this.onlineView != null) {
            this.onlineView.onStart();
        }
        // The pending refresh runs only after both views have been started, and the flag is
        // cleared so that it runs once.
        if(this.needsRefresh) {
            this.onlineView.refresh(false);
            this.localView.refresh(false);
            this.needsRefresh = false;
        }
	}

	protected void onStop() {
		super.onStop();
		if(this.localView != null) {
            this.localView.onStop();
        }

        if(this.onlineView != null) {
            this.onlineView.onStop();
        }
	}

  
}
