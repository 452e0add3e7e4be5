/*
 * Feeds a grid from the owning view's wallpapers list. Position 0 is always the picker cell and
 * position n shows wallpapers item n - 1, so three wallpapers give four cells. The two view types
 * keep recycled text cells and image cells apart, and each thumbnail is decoded from its file
 * every time its cell is bound.
 */
package com.s20.launcher.theme.store;

import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.s20.launcher.cool.R;

/**
 * Grid of the saved wallpapers' thumbnails, after a first cell that opens the wallpaper picker.
 */
class LocalWallpaperAdapter extends BaseAdapter {
    private final WallpaperLocalView view;

    LocalWallpaperAdapter(WallpaperLocalView view, Object unused) {
        this.view = view;
    }

    @Override
    public int getCount() {
        // A null list still yields the picker cell, so the grid is never empty.
        return 1 + (view.wallpapers == null ? 0 : view.wallpapers.size());
    }

    /** The thumbnail path of a cell; null for the picker cell. */
    @Override
    public Object getItem(int position) {
        return position == 0 ? null : view.wallpapers.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Cells are 160 dp high; at a density of 2.0 that is 320 pixels.
        int height = (int) (160 * parent.getResources().getDisplayMetrics().density);
        if (position == 0) {
            TextView pick = (TextView) convertView;
            if (pick == null) {
                pick = new TextView(parent.getContext());
                pick.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                pick.setGravity(Gravity.CENTER);
                pick.setBackground(view.placeholder);
                pick.setText(R.string.select_wallpaper);
            }
            return pick;
        }
        ImageView image = (ImageView) convertView;
        if (image == null) {
            image = new ImageView(parent.getContext());
            image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setBackground(view.placeholder);
        }
        // Decoding runs on the UI thread at each bind; an unreadable file gives a null bitmap and
        // an empty image.
        image.setImageBitmap(BitmapFactory.decodeFile((String) getItem(position)));
        return image;
    }
}
