/*
 * Feeds a grid with one cell per AppInfo, showing its icon and name. In add mode one extra cell
 * follows the apps and shows the add icon and label. That cell's item is null, so callers can tell
 * it apart from an app.
 */
package com.s20.kidzone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.s20.launcher.cool.R;

import java.util.List;

/** Cells of the kid-zone grid: icon and name of each app, and in add mode a last "add" cell. */
class AppListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * A raw list; getView casts each element to AppInfo, so only AppInfo objects may be put in it.
     */
    private final List items;
    private final boolean addMode;

    AppListAdapter(Context context, List items, boolean addMode) {
        this.context = context;
        this.items = items;
        this.addMode = addMode;
    }

    @Override
    public int getCount() {
        // In add mode the count is one more than the list: 3 apps give 4 cells, and position 3 is
        // the add cell.
        return items.size() + (addMode ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        // Positions past the list, which is only the add cell, have no item and give null.
        return position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused and only its icon and text are set again, so both branches
        // below must set both views.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.kidzone_app_item, parent, false);
        }
        ImageView icon = (ImageView) convertView.findViewById(R.id.app_icon);
        TextView name = (TextView) convertView.findViewById(R.id.app_name);
        if (position < items.size()) {
            AppInfo info = (AppInfo) items.get(position);
            icon.setImageDrawable(info.icon);
            name.setText(info.name);
        } else {
            // The last cell in add mode gets the add icon and label, in place of whatever app the
            // recycled view showed before.
            icon.setImageResource(R.drawable.kidzone_add_app);
            name.setText(R.string.kidzone_add_app);
        }
        return convertView;
    }
}
