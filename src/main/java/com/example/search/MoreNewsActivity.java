/*
 * Shows a paged list of news entries for one country, read from the bundled News.txt asset.
 * onCreate reads the country bundle and a time string from the intent, then wires an adapter, a
 * click listener and a load-more scroll listener before loading page 1. loadNews works out how
 * many pages the country really has and clamps the page cap to that. It then either replaces the
 * adapter's data with that page's entries or appends them.
 */
package com.example.search;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.search.adapter.NewsListAdapter;
import com.example.search.utils.SearchUtils;
import com.s20.launcher.cool.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreNewsActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private Bundle countryBundle;
    NewsListAdapter adapter;
    /**
     * Default page cap. loadNews only ever lowers it to the real page count and never raises it.
     */
    int maxPage = 6;
    int currentPage;
    boolean canLoadMore = true;


    final void loadNews(int page , boolean replaceData) {
        if (countryBundle != null && !TextUtils.isEmpty(countryBundle.getString("country"))) {
            final String country = countryBundle.getString("country");

            String contentAtInit = SearchUtils.readAssetFile("News.txt");
            int maxP = 0;
            try {
                JSONObject rootJsonObject = new JSONObject(contentAtInit);
                JSONArray countryJsonArray = rootJsonObject.getJSONArray(NewsDataHelper.getCountryKey(country));
                // The page count is the entry count divided by the page size, rounded up. With a
                // page size of 10, 23 entries give 2 full pages plus 1 for the 3 left over, so 3.
                maxP = countryJsonArray.length() / NewsDataHelper.PAGE_SIZE;
                if (countryJsonArray.length() % NewsDataHelper.PAGE_SIZE > 0) {
                    maxP++;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
            }

            // If parsing failed, maxP stays 0 and maxPage drops to 0. A request for the old cap
            // moves to the real last page: with maxP 3 and maxPage 6, page 6 becomes 3.
            if (maxP < maxPage) {
                if (page == maxPage) {
                    page = maxP;
                }
                maxPage = maxP;
            }

            // When there is no country or the asset is empty, the adapter is left untouched.
            if (!TextUtils.isEmpty(contentAtInit)) {
                if (replaceData) {
                    adapter.replaceData(NewsDataHelper.buildNewsList(contentAtInit, country, page));
                } else {
                    adapter.appendData(NewsDataHelper.buildNewsList(contentAtInit, country, page));
                }

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String launcherWeatherTime = getIntent().getStringExtra("current_time");
        recyclerView = (RecyclerView) findViewById(R.id.rv_more_news);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        countryBundle = getIntent().getBundleExtra(this.getPackageName() + ".country");

        adapter = new NewsListAdapter(this, countryBundle,launcherWeatherTime);

        adapter.setItemClickListener(new ItemClickListener(this));
        recyclerView.addOnScrollListener(new LoadMoreScrollListener(this));
        recyclerView.setAdapter(adapter);

        // 假定首次进入进行加载
        currentPage = 1;
        loadNews(1, false);
    }

}
