/*
 * A list adapter over the activity's items list. Every call reads that list directly, so the count
 * follows its current contents.
 */
package com.s20.vote;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.s20.launcher.cool.R;

/** The vote's options as check boxes; a tap toggles the option. */
public class VoteAdapter extends BaseAdapter {
    private final VoteActivity activity;

    public VoteAdapter(VoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.items.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it stands, and only a missing one is inflated; vote_item
        // must have a CheckBox at its root or the cast fails.
        CheckBox box = (CheckBox) (convertView != null ? convertView
                : activity.inflater.inflate(R.layout.vote_item, parent, false));
        final VoteItem item = (VoteItem) getItem(position);
        // The old listener is cleared before setChecked, otherwise a recycled box would write the
        // new state into the item it showed before.
        box.setOnCheckedChangeListener(null);
        box.setText(item.text);
        box.setChecked(item.checked);
        // The check state is written straight back to the item, where the submit handler reads it.
        box.setOnCheckedChangeListener((button, checked) -> item.checked = checked);
        return box;
    }
}
