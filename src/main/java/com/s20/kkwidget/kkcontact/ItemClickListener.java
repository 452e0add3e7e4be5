package com.s20.kkwidget.kkcontact;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

/**
 * Saves the tapped contact for the widget the screen was opened for, in the "kk_contact_widget"
 * preferences ("&lt;id&gt;_name", "&lt;id&gt;_number"), and closes the screen.
 */
class ItemClickListener implements AdapterView.OnItemClickListener {
    private final ContactsSelectActivity activity;

    ItemClickListener(ContactsSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ContactItem item = (ContactItem) activity.contacts.get(position);
        int widgetId = activity.getIntent().getIntExtra("widget_id", 0);
        activity.getSharedPreferences("kk_contact_widget", Context.MODE_MULTI_PROCESS).edit()
                .putString(widgetId + "_name", item.getName())
                .putString(widgetId + "_number", item.getNumber()).commit();
        activity.finish();
    }
}
