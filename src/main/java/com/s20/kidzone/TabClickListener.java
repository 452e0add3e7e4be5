package com.s20.kidzone;

import android.view.View;

/** A tap on a tab text turns the pager to that tab's page. */
class TabClickListener implements View.OnClickListener {
    private final KidzoneSettingActivity activity;
    private final int page;

    TabClickListener(KidzoneSettingActivity activity, int page) {
        this.activity = activity;
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        activity.pager.setCurrentItem(page);
    }
}
