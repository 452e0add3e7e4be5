/*
 * Routes a tap on the local wallpaper grid by the cell's item. A null item, which is the first
 * cell, opens the picker, and a thumbnail path opens the viewer on that wallpaper.
 */
package com.s20.launcher.theme.store;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;

/**
 * The picker cell opens the wallpaper picker; a saved wallpaper opens in the viewer.
 */
class LocalItemClickListener implements AdapterView.OnItemClickListener {
    private final WallpaperLocalView view;

    LocalItemClickListener(WallpaperLocalView view) {
        this.view = view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
        String thumb = (String) parent.getItemAtPosition(position);
        if (thumb == null) {
            WallpaperLocalView.openWallpaperPicker(view);
            return;
        }
        String name = new File(thumb).getName();
        Intent intent = new Intent(view.activity, WallpaperViewPagerActivity.class);
        // The viewer gets the file name without its extension, so "/x/blue.jpg" gives "blue".
        // Thumbnail names need a dot, since lastIndexOf returns -1 without one.
        intent.putExtra("fileName", name.substring(0, name.lastIndexOf('.')));
        view.activity.startActivityForResult(intent, 1);
    }
}
