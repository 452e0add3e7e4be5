package com.example.search;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/** Reads the bundled news: one array of items per country, ten items a page. */
public class NewsDataHelper {
    static final int PAGE_SIZE = 10;

    /** The key of a country's news in the data: its code in lower case, e.g. "us". */
    public static String getCountryKey(String country) {
        return country.trim().toLowerCase(Locale.US);
    }

    /** The items (JSON objects with title, source, time and url) of a page, counted from 1. */
    public static List buildNewsList(String json, String country, int page) {
        List<JSONObject> list = new ArrayList<>();
        try {
            JSONArray items = new JSONObject(json).getJSONArray(getCountryKey(country));
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(page * PAGE_SIZE, items.length()); i++) {
                list.add(items.getJSONObject(i));
            }
        } catch (Exception e) {
            // no news for that country
        }
        return list;
    }
}
