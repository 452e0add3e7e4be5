package com.s20.launcher;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.s20.launcher.cool.R;
import com.s20.notificationtoolbar.NotificationToolbarMoreActivity;

import java.util.ArrayList;

/**
 * The rows of the toolbar editor's lists, one per ToolbarItem. The row of the item now in the
 * list's slot is checked; a tap on a row hands it to the editor's ItemClick.
 */
public class TabAdapter extends BaseAdapter implements View.OnClickListener {
    private final ArrayList items;
    private final NotificationToolbarMoreActivity activity;

    /** The int is the caller's list style; the editor's lists are all of one kind. */
    public TabAdapter(ArrayList items, int style, NotificationToolbarMoreActivity activity) {
        this.items = items;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(activity).inflate(R.layout.notification_toolbar_more_item, parent, false);
            row.setOnClickListener(this);
        }
        ToolbarItem item = (ToolbarItem) items.get(position);
        ((ImageView) row.findViewById(R.id.toolbar_item_icon)).setImageBitmap(item.icon);
        ((TextView) row.findViewById(R.id.toolbar_item_title)).setText(item.title);
        String id = item.key != null ? item.key : item.componentName.flattenToShortString();
        ((RadioButton) row.findViewById(R.id.toolbar_item_check))
                .setChecked(id.equals(activity.tabSettings.get(parent.getTag())));
        row.setTag(item);
        return row;
    }

    @Override
    public void onClick(View row) {
        activity.ItemClick(row);
    }
}
