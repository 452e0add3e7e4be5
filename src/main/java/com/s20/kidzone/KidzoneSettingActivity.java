/*
 * Hosts the app-list and config activities as two pages of a ViewPager inside an ActivityGroup,
 * with a text tab above each. Page 0 is the app list and page 1 the config screen. Tab clicks pass
 * their page index to TabClickListener, and pager swipes reach onPageSelected, which updates the
 * tabs' selected state and currentPage.
 */
package com.s20.kidzone;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.s20.launcher.cool.R;
import com.s20.launcher.config.PreviewPagerAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class KidzoneSettingActivity extends ActivityGroup implements ViewPager.OnPageChangeListener {

    public KidzoneSettingActivity() {
        // Passing false tells ActivityGroup not to use single-activity mode.
        super(false);
    }

    private View startTab(String id, Intent intent) {
        // FILL_IN_DATA copies the launching intent's data into the child intent when the child has
        // none.
        intent.fillIn(getIntent(), Intent.FILL_IN_DATA);
        // The embedded activity runs under the given id, and its window's decor view becomes a
        // page.
        Window window = getLocalActivityManager().startActivity(id, intent);
        return window.getDecorView();
    }

    private TextView configTab;
    private TextView applistTab;

    public static void launch(Context context) {
        Intent intent = new Intent(context, KidzoneSettingActivity.class);
        context.startActivity(intent);
    }

    /**
     * Maps page 0 to the app-list tab and page 1 to the config tab. Example: swiping from 0 to 1
     * deselects applistTab, selects configTab and sets currentPage to 1. Any other index leaves
     * the tabs unchanged but still records the page.
     */
    final void updateTabSelection(int page, int previousPage) {
        TextView oldTab = null;
        if (previousPage == 0) {
            oldTab = applistTab;
        } else if (previousPage == 1) {
            oldTab = configTab;
        }
        TextView newTab = null;
        if (page == 0) {
            newTab = applistTab;
        } else if (page == 1) {
            newTab = configTab;
        }
        if (oldTab != null && newTab != null) {
            oldTab.setSelected(false);
            newTab.setSelected(true);
        }
        currentPage = page;
    }

    @Override
    public void onPageSelected(int position) {
        // Skipping an unchanged page avoids deselecting and reselecting the same tab.
        if (currentPage != position) {
            updateTabSelection(position, currentPage);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    int currentPage;
    ViewPager pager;

    /**
     * Takes a View so it can act as a click handler.
     */
    public void Back(View v) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.kidzone_setting);

        configTab = (TextView) findViewById(R.id.config_tab_text);
        applistTab = (TextView) findViewById(R.id.applist_tab_text);
        configTab.setOnClickListener(new TabClickListener(this, 1));
        applistTab.setOnClickListener(new TabClickListener(this, 0));
        pager = (ViewPager) findViewById(R.id.viewpage);

        Intent applistIntent = new Intent(this, KidzoneAppSelectActivity.class);
        Intent configIntent = new Intent(this, KidzoneConfigActivity.class);
        ArrayList<View> pagers = new ArrayList<View>();
        pagers.add(startTab("applist", applistIntent));
        pagers.add(startTab("config", configIntent));
        // Must match the item set on the pager and the tab marked selected below.
        currentPage = 0;

        pager.setAdapter(new PreviewPagerAdapter(pagers));
        pager.setCurrentItem(currentPage);
        applistTab.setSelected(true);
        // Added after setCurrentItem, so the initial page does not trigger onPageSelected.
        pager.addOnPageChangeListener(this);
    }

    @Override
    protected void onStart() {

        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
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
    protected void onStop() {

        super.onStop();
    }
}
