/*
 * A click handler that opens the common settings screen with the stored context on each tap.
 */
package com.s20.slidingmenu;

import android.content.Context;
import android.view.View;

import com.s20.launcher.setting.pref.CommonPrefActivity;

/** The sidebar's settings image: opens the launcher's settings. */
class SidebarClickListener implements View.OnClickListener {
    private final Context context;

    /**
     * The view argument is not kept; only the context is stored and used.
     */
    SidebarClickListener(SidebarSettingsContainerView view, Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        CommonPrefActivity.openCommonPrefs(context);
    }
}
