/*
 * Watches the news list as it scrolls and asks the activity for the next page once the last row is
 * visible.
 */
package com.example.search;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** Loads the next page of news once the last item comes into view. */
public class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    private final MoreNewsActivity activity;

    public LoadMoreScrollListener(MoreNewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int count = activity.adapter.getItemCount();
        // The count > 0 check matters because an empty list reports -1 as its last visible
        // position, which would equal count - 1.
        if (count > 0 && manager.findLastVisibleItemPosition() == count - 1
                && activity.canLoadMore && activity.currentPage < activity.maxPage) {
            // The page number is increased before the call, so at page 2 of 5 loadNews receives 3.
            activity.loadNews(++activity.currentPage, false);
        }
    }
}
