/*
 * Feeds the contact picker's list from the activity's contacts list and fills one row per entry
 * with photo, name and number. Rows are recycled, and every field is set again on each call, so a
 * reused row never shows the previous contact.
 */
package com.s20.kkwidget.kkcontact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.s20.launcher.cool.R;

/** Rows of the contact list: photo, name and number. */
class ContactAdapter extends BaseAdapter {
    private final Context context;
    private final ContactsSelectActivity activity;

    ContactAdapter(Context context, ContactsSelectActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // The count is read live from the activity's list, so any change to that list needs a
        // notifyDataSetChanged to reach the rows.
        return activity.contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is the only id, so ids are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflation only happens when there is no view to recycle. All three fields are set
            // below either way.
            convertView = LayoutInflater.from(context).inflate(R.layout.contact_item, parent, false);
        }
        ContactItem item = (ContactItem) getItem(position);
        ((ImageView) convertView.findViewById(R.id.contact_photo)).setImageBitmap(item.getPhoto());
        ((TextView) convertView.findViewById(R.id.contact_name)).setText(item.getName());
        ((TextView) convertView.findViewById(R.id.contact_number)).setText(item.getNumber());
        return convertView;
    }
}
