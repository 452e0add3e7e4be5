/*
 * Fills one grid cell for each ThemeInfo in the list it was given, reusing recycled cells.
 * Previews are resolved lazily in preview(): first the icon file the config service saved for the
 * package, then the installed app's icon, then a bundled default. Each result is cached per
 * package name until release() clears the cache. The selected mark shows only while
 * setOnline(false) is in effect, so the same adapter serves both the online and the installed
 * pages.
 */
package com.s20.launcher.theme.store;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.s20.launcher.cool.R;
import com.s20.launcher.theme.store.config.ThemeConfigService;
import com.s20.launcher.theme.store.data.ThemeInfo;

import java.util.HashMap;
import java.util.List;

/**
 * Grid of themes: the preview (the icon the config service saved, else the theme app's icon),
 * the name, and on the installed page a mark on the current theme.
 */
public class ThemeAdapter extends BaseAdapter {
    private final Context context;
    private final List themes;
    /**
     * Keyed by package name, so two entries with the same package share one preview. The cache
     * only grows until release() empties it.
     */
    private final HashMap<String, Drawable> previews = new HashMap<>();
    /**
     * Defaults to false, so the selected mark can show until setOnline(true) is called.
     */
    private boolean online;

    public ThemeAdapter(Context context, List themes) {
        this.context = context;
        this.themes = themes;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    /** Drops the loaded previews. */
    public void release() {
        previews.clear();
    }

    @Override
    public int getCount() {
        // A null list reads as an empty grid.
        return themes == null ? 0 : themes.size();
    }

    @Override
    public Object getItem(int position) {
        return themes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.theme_grid_item, parent, false);
        }
        ThemeInfo theme = (ThemeInfo) themes.get(position);
        ((ImageView) convertView.findViewById(R.id.theme_preview)).setImageDrawable(preview(theme.packageName));
        ((TextView) convertView.findViewById(R.id.theme_name)).setText(theme.name);
        // INVISIBLE rather than GONE keeps the cell's layout the same whether or not the mark
        // shows.
        convertView.findViewById(R.id.theme_selected)
                .setVisibility(!online && theme.selected ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    private Drawable preview(String packageName) {
        Drawable preview = previews.get(packageName);
        if (preview == null) {
            Bitmap icon = BitmapFactory.decodeFile(ThemeConfigService.getIconFile(packageName));
            if (icon != null) {
                preview = new BitmapDrawable(context.getResources(), icon);
            } else {
                try {
                    preview = context.getPackageManager().getApplicationIcon(packageName);
                } catch (Exception e) {
                    // Any failure to get the app icon, such as the package not being installed,
                    // falls back to the default picture. That fallback is cached too, so a later
                    // install is not picked up until release().
                    preview = context.getResources().getDrawable(R.drawable.theme_preview_default);
                }
            }
            previews.put(packageName, preview);
        }
        return preview;
    }
}
