/*
 * Holds the news items (JSON objects) and binds each one to a row showing its title and a line
 * with its source and time. A tap on a row hands that row's item to the click listener, if one has
 * been set.
 */
package com.example.search.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.search.ItemClickListener;
import com.s20.launcher.cool.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The news list: each row shows an item's title, its source and its time. */
public class NewsListAdapter extends RecyclerView.Adapter<NewsListAdapter.Holder> {
    private final Context context;
    /**
     * The adapter's own list; the page lists passed to replaceData and appendData are copied into
     * it.
     */
    private final List<JSONObject> items = new ArrayList<>();
    /**
     * This can be null until set; until then, taps on rows are ignored.
     */
    private ItemClickListener itemClickListener;

    public NewsListAdapter(Context context, Bundle countryBundle, String currentTime) {
        this.context = context;
    }

    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    public void replaceData(List list) {
        // Clearing first and then appending gives a single notifyDataSetChanged for the new first
        // page.
        items.clear();
        appendData(list);
    }

    public void appendData(List list) {
        items.addAll(list);
        // The whole list is redrawn each time, even when items are only added at the end.
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.news_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final JSONObject item = items.get(position);
        holder.title.setText(item.optString("title"));
        // Two spaces separate the source from the time, e.g. "News  2h".
        holder.source.setText(item.optString("source") + "  " + item.optString("time"));
        // The listener is set again on every bind, so a reused row always opens the item it is
        // currently showing.
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        // LoadMoreScrollListener compares this count with the last visible position to decide when
        // to load more.
        return items.size();
    }

    /**
     * Looks up the two text views once per row so that binding does not search for them again.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView source;

        Holder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.news_title);
            source = (TextView) view.findViewById(R.id.news_source);
        }
    }
}
