package com.s20.launcher.theme.store;

import android.view.View;

/**
 * Keeps taps on the waiting cover from reaching the pager below it.
 */
class WaitingClickListener implements View.OnClickListener {

    WaitingClickListener(WallpaperViewPagerActivity activity) {
    }

    @Override
    public void onClick(View v) {
    }
}
