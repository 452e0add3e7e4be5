package com.s20.launcher.theme.store;

import android.view.View;
import android.widget.AdapterView;

/**
 * A long press on a local wallpaper does nothing more than a tap; it is left to the tap.
 */
class LocalItemLongClickListener implements AdapterView.OnItemLongClickListener {

    LocalItemLongClickListener(WallpaperLocalView view) {
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View item, int position, long id) {
        return false;
    }
}
