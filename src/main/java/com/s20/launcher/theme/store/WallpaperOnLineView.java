package com.s20.launcher.theme.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.s20.launcher.cool.R;
import com.s20.launcher.theme.store.data.OnlineWallpaper;
import com.s20.launcher.theme.store.util.ThemeStoreHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WallpaperOnLineView extends TabView implements AdapterView.OnItemClickListener {

	private Context context;
	private List wallpapers;
	private GridView photoGrid;
	/**
	 * Starts true so the first onStart loads the list and builds the adapter.
	 */
	private boolean needsLoad = true;
	private WallpaperAdapter adapter;

	public WallpaperOnLineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	public WallpaperOnLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public WallpaperOnLineView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	private void initView() {
		LayoutInflater.from(context).inflate(R.layout.play_wallpaper_online_view, this, true);
	}

	private void loadWallpapers() {
		if (null != wallpapers) {
			wallpapers.clear();
		} else {
			wallpapers = new ArrayList();
		}
		String json = ThemeStoreHelper.loadWallpaperJson(context);

		// A null or empty JSON string leaves the list empty.
		if (json != null && json.length() != 0) {
			ArrayList owList = new ArrayList();
			try {
				JSONArray array = new JSONObject(json).getJSONArray("wallpapers");
				for (int i = 0; i < array.length(); i++) {
					OnlineWallpaper ow = new OnlineWallpaper();
					JSONObject item = array.getJSONObject(i);
					ow.wallpaperUrl = item.optString("wallpaper_url");
					ow.previewUrl = item.optString("wallpaper_preview_url");
					// Thumbnail name is the preview URL's last segment without extension (if any)
					// plus ".png".
					String name = ow.previewUrl.substring(ow.previewUrl.lastIndexOf("/")+1);
					ow.thumbPath = ThemeStoreHelper.rootPath + "Net/" + (name.contains(".") ? name.substring(0, name.lastIndexOf(".")) : name) + ".png";
					ow.description = item.optString("describtion");
					item.optInt("stat");
					item.optBoolean("isfress");

					owList.add(ow);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Entries parsed before a JSON error are still added.
			wallpapers.addAll(owList);

		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.s20.launcher.theme.store.TabView#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle bundle) {
		photoGrid = (GridView) findViewById(R.id.photo_grid);
		photoGrid.setOnItemClickListener(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.s20.launcher.theme.store.TabView#onStop()
	 */
	@Override
	public void onStop() {
	}

	/* (non-Javadoc)
	 * @see com.s20.launcher.theme.store.TabView#refresh(boolean)
	 */
	@Override
	public void refresh(boolean testMode) {
		loadWallpapers();
		if (null != adapter) {
			adapter.notifyDataSetChanged();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.s20.launcher.theme.store.TabView#onDestroy()
	 */
	@Override
	public void onDestroy() {
		// Clears the list and stops image loading; wallpapers and adapter must already exist,
		// which needs onStart or refresh to have run first.
		needsLoad = false;
		wallpapers.clear();
		adapter.cancelLoading();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.s20.launcher.theme.store.TabView#onStart()
	 */
	@Override
	public void onStart() {
		// Loads and builds the adapter only while needsLoad is true, then clears it, so repeated
		// calls do nothing until it is set again.
		if (needsLoad) {
			loadWallpapers();
			if (adapter != null)
				adapter.cancelLoading();
			adapter = new WallpaperAdapter(context, wallpapers);
			photoGrid.setAdapter(adapter);
			needsLoad = false;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget
	 * .AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView parentView, View view, int position, long id) {
		// The clicked item's data is read from the view tag, which the adapter must set to a
		// Serializable object.
		Object wallpaper = view.getTag();

		Intent intent = new Intent(getContext(), WallpaperViewPagerActivity.class);
		intent.putExtra("wallpaper_data", (Serializable) wallpaper);
		((Activity) getContext()).startActivityForResult(intent, 1);
	}

}
