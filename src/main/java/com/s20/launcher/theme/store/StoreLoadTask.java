/*
 * Checks off the UI thread whether the Play Store package is installed, then on the UI thread
 * builds the tabs and wires the radio group to them. The task is also the group's listener, so
 * each checked button switches the tab host. The tabs must exist before the first check, which is
 * why they are added first.
 */
package com.s20.launcher.theme.store;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.RadioGroup;

import com.s20.launcher.cool.R;
import com.s20.launcher.util.AppStateUtils;

/**
 * Sets up the store's two tabs (themes and wallpapers), opens the one named by
 * {@code EXTRA_TAB_STRING}, and shows the Google Play item when the store app is installed.
 */
class StoreLoadTask extends AsyncTask<Void, Void, Boolean> implements RadioGroup.OnCheckedChangeListener {
    static final String TAB_THEME = "theme";
    static final String TAB_WALLPAPER = "wallpaper";

    private final KKStoreTabHostActivity agent;

    StoreLoadTask(KKStoreTabHostActivity agent) {
        this.agent = agent;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return AppStateUtils.isAppInstalled(agent, "com.android.vending");
    }

    @Override
    protected void onPostExecute(Boolean playInstalled) {
        agent.tabHost = agent.getTabHost();
        agent.tabHost.addTab(agent.tabHost.newTabSpec(TAB_THEME).setIndicator(TAB_THEME)
                .setContent(new Intent(agent, ThemeTabActivity.class)));
        agent.tabHost.addTab(agent.tabHost.newTabSpec(TAB_WALLPAPER).setIndicator(TAB_WALLPAPER)
                .setContent(new Intent(agent, WallpaperTabActivity.class)));
        agent.tabName = agent.getIntent().getStringExtra("EXTRA_TAB_STRING");
        agent.tabGroup = (RadioGroup) agent.findViewById(R.id.tab_group);
        agent.tabGroup.setOnCheckedChangeListener(this);
        // Any tab name other than wallpaper, including a missing one, opens the theme tab.
        // Checking a button fires onCheckedChanged, which sets the current tab.
        agent.tabGroup.check(TAB_WALLPAPER.equals(agent.tabName) ? R.id.wallpaper_tab : R.id.theme_tab);
        KKStoreTabHostActivity.scaleTabIcons(agent);
        KKStoreTabHostActivity.updateGooglePlayItem(agent, playInstalled);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any id other than the wallpaper button's falls back to the theme tab.
        agent.tabHost.setCurrentTabByTag(checkedId == R.id.wallpaper_tab ? TAB_WALLPAPER : TAB_THEME);
    }
}
