/*
 * Shows the apps picked for the kid zone as a grid and reacts to taps on its cells. initView
 * inflates the layout and attaches an adapter over the shared items list; refreshAppList must run
 * before the grid shows anything, since it rebuilds both items and selectedComponents from the
 * stored "key_applist_selected" string. In add mode a tap on the cell after the last app opens the
 * chooser with the current selection. Otherwise a tap launches that app and broadcasts which
 * package began.
 */
package com.s20.kidzone;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.garnolia.ad.PrefUtils;
import com.s20.launcher.ChoseAppsActivity;
import com.s20.launcher.cool.R;
import com.s20.launcher.util.AppStateUtils;

import java.util.ArrayList;
import java.util.List;

public class AppListView extends LinearLayout implements AdapterView.OnItemClickListener {
	private boolean addMode = false;
	
	public AppListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public AppListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	public AppListView(Context context, boolean addMode) {
		super(context);
		this.addMode = addMode;
		initView(context);
	}
	
	/**
	 * The adapter keeps a reference to items, so later code must clear and refill this same list
	 * rather than replace it.
	 */
	private void initView(Context context) {
		this.context = context;
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.kidzone_app_list_view, this);

		gridView = (GridView) findViewById(R.id.grid_view);
		items = new ArrayList();
		adapter = new AppListAdapter(this.context, items, addMode);
		if (gridView != null) {
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(this);
		}
	}

	/**
	 * Entries whose package is no longer installed throw in getApplicationInfo and are skipped.
	 * Their component still goes into selectedComponents, so the chooser still sees it as
	 * selected.
	 */
	public void refreshAppList() {
		if (items == null) {
			items = new ArrayList();
		} else {
			items.clear();
		}
		SharedPreferences pref = PrefUtils.getPrefs(context);
		selectedKey = pref.getString("key_applist_selected", null);
		if (selectedComponents != null) {
			selectedComponents.clear();
		}else {
			selectedComponents= new ArrayList();
		}
		if (selectedKey != null) {
			// Example: ";com.a/.Main;com.b/.X;" splits into "", "com.a/.Main" and "com.b/.X". The
			// trailing empty part is dropped by split and the leading one by the check below.
			String[] list = selectedKey.split(";");
			for (int i = 0; i < list.length; i++) {
				if (!list[i].equals("")) {
					ComponentName selComponentName = ComponentName.unflattenFromString(list[i]);
					selectedComponents.add(selComponentName);
					String selComponentPackageString = selComponentName.getPackageName();
					AppInfo appInfo = null;
					try {
						ApplicationInfo info = context.getPackageManager().getApplicationInfo(selComponentPackageString, 0);
						CharSequence name = info.loadLabel(context.getPackageManager());
						Drawable icon = info.loadIcon(context.getPackageManager());
						// Each app is keyed by package only, so two components from one package
						// give two cells with the same label and icon.
						appInfo = new AppInfo(name.toString(), "", selComponentPackageString, "", icon, true, false);

					} catch (Exception e) {
					}
					if(appInfo != null) {
						items.add(appInfo);
					}
				}
			}
		}
		// Must run after items is refilled, or the grid keeps drawing the old entries.
		adapter.notifyDataSetChanged();
	}

	private GridView gridView;
	private AppListAdapter adapter;
	private List items;
	private Context context;
	private String selectedKey;
	private ArrayList selectedComponents;
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if(addMode) {
			// The cell after the last app opens the app chooser
			if (position == items.size()) {
				// Assumes the view was built with an Activity context; 70 is the request code the
				// chooser result comes back with.
				ChoseAppsActivity.startChooseApps((Activity) context, selectedComponents, context.getString(R.string.tab_app_list), 70);
			}
		}else {
			AppInfo appInfo = (AppInfo) items.get(position);
			AppStateUtils.launchApp(context, appInfo.packageName);
			Intent intent = new Intent("com.s20.kidszone.ACTION_GAME_BEGINE").putExtra("extra_game_package", appInfo.packageName);
			context.sendBroadcast(intent);
		}
	}


}
