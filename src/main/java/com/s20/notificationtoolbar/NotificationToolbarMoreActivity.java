/*
 * Builds a settings screen where the user picks which entry fills each of five
 * notification-toolbar slots. onCreate merges seven built-in toggles with the launcher's sorted
 * app list and reads the saved slot list from default shared preferences. For each slot it adds a
 * header to the tab strip through TabPagerHelper and records the matching list position. All five
 * pages share one TabAdapter, and ItemClick takes a tapped row whose parent list carries the slot
 * tag, redraws that slot's header and updates tabSettings. The rest of onCreate wires the enable
 * switch and buttons and colors the status, navigation and action bars.
 */
package com.s20.notificationtoolbar;

import a0.ClickListenerAdapter;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

import c6.ClickHandler;

import com.material.widget.Switch;
import com.s20.launcher.LauncherModel;
import com.s20.launcher.cool.R;
import com.s20.launcher.LauncherApp;
import com.s20.launcher.TabAdapter;
import com.s20.launcher.ToolbarItem;
import com.s20.launcher.IconUtils;
import com.umeng.analytics.MobclickAgent;

import settings.ToolbarSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import n7.TabPagerHelper;

@Deprecated
public class NotificationToolbarMoreActivity extends Activity{
	public static final int DEFAULT_TAB = 0;
	/**
	 * Strip of tab headers whose children are in slot order; ItemClick relies on this when it maps
	 * a slot key to a child index.
	 */
	public ViewGroup tabContainer;
	public ListView torchTabs;
	public ListView cpuTabs;
	public int backgroundIndex;
	/**
	 * Maps a slot key (TAB_TORCH, TAB_CPU, TAB_BATTERY, TAB_CLEANER or TAB_BOOST) to the id of the
	 * entry chosen for that slot, which is either a built-in key or a component's short flattened
	 * name.
	 */
	public HashMap tabSettings;
	public View rootView;
	public ListView batteryTabs;
	/**
	 * Built-in toggles first, followed by the launcher's apps sorted by name; list row positions
	 * index into this list.
	 */
	public ArrayList items;
	public ListView cleanerTabs;
	public ListView boostTabs;
	/**
	 * One adapter is shared by all five slot lists, so notifyDataSetChanged refreshes every page.
	 */
	public TabAdapter adapter;
	/**
	 * Self reference assigned at the start of onCreate; addItem reads resources through it, so it
	 * must be set before addItem runs.
	 */
	public NotificationToolbarMoreActivity activity;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.activity = this;
		rootView = LayoutInflater.from(this).inflate(R.layout.notification_toolbar_more, null);
		tabContainer = (ViewGroup) rootView.findViewById(R.id.notification_tabs);

		// Only the black and white settings tint the strip; any other value keeps the layout's own
		// background.
		String background = ToolbarSettings.getBackground(activity);
		if(background.equals(getResources().getString(R.string.toolbar_background_black))){
			tabContainer.setBackgroundColor(getResources().getColor(R.color.notification_toolbar_bg_black));
		}else if(background.equals(getResources().getString(R.string.toolbar_background_white))){
			tabContainer.setBackgroundColor(getResources().getColor(R.color.notification_toolbar_bg_white));
		}

		ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.pager);
		// A 16dp gap between pages, converted to pixels for the current screen density.
		int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
		viewPager.setPageMargin(pageMargin);
		TabPagerHelper helper = new TabPagerHelper(activity, tabContainer, viewPager);
		
		// Works on a shallow copy, so sorting it and prepending the built-ins leave the model's
		// own list unchanged.
		this.items = (ArrayList) LauncherApp.getInstance(this).model.allApps.apps.clone();
		// Sorting happens before the built-ins are added, so they stay unsorted at the front.
		Collections.sort(this.items, LauncherModel.getAppNameComparator());
		// Each addItem inserts at index 0, so the final order is reversed: TAB_ALL_APPS at 0,
		// TAB_CPU 1, TAB_BATTERY 2, TAB_CLEANER 3, TAB_BOOST 4, TAB_DATA 5, TAB_WIFI 6, then apps
		// from 7.
		addItem(R.drawable.notification_toolbar_wifi_on_icon, R.string.switcher_wifi, "TAB_WIFI");
		addItem(R.drawable.notification_toolbar_data_icon, R.string.kk_switch_apnswitch, "TAB_DATA");
		addItem(R.drawable.notification_toolbar_boost_icon, R.string.kk_switch_boost, "TAB_BOOST");
		addItem(R.drawable.notification_toolbar_cleaner_icon, R.string.kk_switch_cleaner, "TAB_CLEANER");
		addItem(R.drawable.notification_toolbar_battery_icon_full, R.string.kk_switch_battery, "TAB_BATTERY");
		addItem(R.drawable.notification_toolbar_cpu_icon, R.string.kk_switch_cpu, "TAB_CPU");
		addItem(R.drawable.tool_app_light, R.string.kk_switch_all_apps, "TAB_ALL_APPS");

		tabSettings = new HashMap();
		// Saved slot ids are separated by semicolons; String.split drops the trailing empty piece,
		// so the default value gives five entries.
		String tabList = PreferenceManager.getDefaultSharedPreferences(activity).getString("pref_notification_toolbar_more", "TAB_ALL_APPS;TAB_CPU;TAB_BATTERY;TAB_CLEANER;TAB_BOOST;");
		String[] tabs = tabList.split(";");
		if (tabs.length > 0) {
			for (int i = 0; i < tabs.length; i++) {
				ToolbarItem defItem = null;
				String defTabId = null;
				int defIndex = 0;
				// Finds the first item whose key, or for app entries whose short component name,
				// equals the saved id. If nothing matches, defItem stays null and defIndex stays
				// 0.
				for (int j = 0; j < this.items.size(); j++) {
					ToolbarItem item = (ToolbarItem)this.items.get(j);
					if (item != null) {
						if (item.key == null) {
							if ((item.componentName != null) && (TextUtils.equals(item.componentName.flattenToShortString(), tabs[i]))) {
								defItem = item;
								defIndex = j;
								break;
							}
						}else if (TextUtils.equals(item.key, tabs[i])) {
							defItem = item;
							defIndex = j;
							break;
						}
					}

				}

				// The slot index picks the page list and the slot key. With the default list, slot
				// 0 (TAB_TORCH) holds TAB_ALL_APPS at item 0 and slot 1 (TAB_CPU) holds TAB_CPU at
				// item 1. Saved entries beyond the fifth are ignored.
				int tabId = 0;
				if (i == 0){
					tabId = R.id.notification_tabs1;
					defTabId = "TAB_TORCH";
				}else if (i == 1){
					tabId = R.id.notification_tabs2;
					defTabId = "TAB_CPU";
				}else if (i == 2){
					tabId = R.id.notification_tabs3;
					defTabId = "TAB_BATTERY";
				}else if (i == 3){
					tabId = R.id.notification_tabs4;
					defTabId = "TAB_CLEANER";
				}else if (i == 4){
					tabId = R.id.notification_tabs5;
					defTabId = "TAB_BOOST";
				}else if (i > 4){
					break;
				}

				// Build the tab header for this slot and register it with the pager helper
				Context context = helper.context;
				LayoutInflater inflater = LayoutInflater.from(context);
				ViewGroup tabStrip = helper.tabStrip;
				View tabView = inflater.inflate(R.layout.tab_notification_toolbar_more, tabStrip, false);
				// With no match the header keeps the layout's default text and icon, though the
				// slot is still registered.
				if (defItem != null) {
					((TextView) tabView.findViewById(R.id.tab_text)).setText(defItem.title);
					((ImageView) tabView.findViewById(R.id.tab_icon)).setImageBitmap(defItem.icon);
					String tabBackground = helper.background;
					if (tabBackground != null && tabBackground.equals(context.getResources().getString(R.string.toolbar_background_white))) {
						((TextView) tabView.findViewById(R.id.tab_text))
								.setTextColor(context.getResources().getColor(R.color.notification_toolbar_white_bg_font_color));
					}
				}
				tabView.setOnClickListener(helper.tabClickListener);
				ArrayList tabIds = helper.tabIds;
				// The header's position is the number of tabs already registered, so the header
				// index equals the slot index.
				int position = tabIds.size();
				tabView.setSelected(helper.pager.getCurrentItem() == position);
				helper.tabPositions.put(tabView, position);
				tabStrip.addView(tabView);
				tabIds.add(Integer.valueOf(tabId));
				// Remembered so the list for this slot can later be scrolled to the chosen row.
				helper.selections.add(Integer.valueOf(defIndex));
				helper.pagerAdapter.notifyDataSetChanged();
				// Stored even when no item matched, so an unknown saved id is kept until the user
				// picks a replacement.
				tabSettings.put(defTabId, tabs[i]);
			}
		}

		Switch enable = (Switch) rootView.findViewById(R.id.enable_notification_toolbar);
		if (enable != null) {
			SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(activity);
			// The switch shows off when the preference was never written.
			enable.setChecked(sharedpreferences.getBoolean("pref_enable_notification_toolbar", false));
			enable.setOnClickListener(new ClickHandler(8));
			// The integer arguments select behaviour inside the handler classes.
			enable.onCheckedChangeListener = new ClickListenerAdapter(this, 26);
		}

		Button done = (Button) rootView.findViewById(R.id.done);
		done.setOnClickListener(new n7.ClickHandler(this, 0));
		Button cancel = (Button) rootView.findViewById(R.id.cancel);
		cancel.setOnClickListener(new n7.ClickHandler(this, 1));
		LinearLayout toolbarBackground = (LinearLayout) rootView.findViewById(R.id.toolbar_background);
		toolbarBackground.setOnClickListener(new n7.ClickHandler(this, 2));

		// Builds the shared adapter over items, which by now includes the built-ins.
		if(adapter == null){
			this.adapter = new TabAdapter(this.items, 4, this);
		}
		if (this.adapter != null) {
			// Each list is tagged with its slot key; ItemClick reads this tag from a row's parent
			// to know which slot to update.
			torchTabs = (ListView) this.rootView.findViewById(R.id.notification_tabs1);
			if (torchTabs != null) {
				torchTabs.setDividerHeight(0);
				torchTabs.setTag("TAB_TORCH");
				torchTabs.setAdapter(this.adapter);
			}

			cpuTabs = (ListView) this.rootView.findViewById(R.id.notification_tabs2);
			if (cpuTabs != null) {
				cpuTabs.setDividerHeight(0);
				cpuTabs.setTag("TAB_CPU");
				cpuTabs.setAdapter(this.adapter);
			}

			batteryTabs = (ListView) this.rootView.findViewById(R.id.notification_tabs3);
			if (batteryTabs != null) {
				batteryTabs.setDividerHeight(0);
				batteryTabs.setTag("TAB_BATTERY");
				batteryTabs.setAdapter(this.adapter);
			}

			cleanerTabs = (ListView) this.rootView.findViewById(R.id.notification_tabs4);
			if (cleanerTabs != null) {
				cleanerTabs.setDividerHeight(0);
				cleanerTabs.setTag("TAB_CLEANER");
				cleanerTabs.setAdapter(this.adapter);
			}

			boostTabs = (ListView) this.rootView.findViewById(R.id.notification_tabs5);
			if (boostTabs != null) {
				boostTabs.setDividerHeight(0);
				boostTabs.setTag("TAB_BOOST");
				boostTabs.setAdapter(this.adapter);
			}
		}

		// Scrolls each slot's list so its chosen row is at the top. tabIds and selections were
		// appended together, so entry i of each belongs to the same slot.
		if(helper.pager != null){
			if((helper.tabIds != null) && (helper.tabIds.size() > 0)){
				for(int i = 0; i < helper.tabIds.size(); i++){
					((ListView) helper.pager.findViewById((Integer) helper.tabIds.get(i))).setSelection((Integer) helper.selections.get(i));
				}
			}
		}

		// Content is attached before the bar adjustments below, which look up the children of
		// android.R.id.content.
		setContentView(this.rootView);

		int statusBarColor = ContextCompat.getColor(this, R.color.colorPrimary);
		if (statusBarColor == Color.WHITE) {
			statusBarColor = ContextCompat.getColor(this, R.color.colorPrimary);
		}

		// KitKat has no status bar color call, so the status bar is made translucent and a colored
		// view of the status bar height is placed under it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			// Translucent status bar with a colored placeholder view underneath
			try{
				Window window = getWindow();
				ViewGroup contentView = (ViewGroup) this
				.findViewById(android.R.id.content);
				window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				int statusBarHeight = 0;
				try {
					// The height comes from the platform dimen status_bar_height; if that resource
					// is absent the height stays 0.
					int resourceId = getResources().getIdentifier( "status_bar_height", "dimen", "android");
					if (resourceId > 0) {
						statusBarHeight = getResources().getDimensionPixelSize(
								resourceId);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Pushes the existing top view down by the status bar height, unless it already
				// has at least that margin or is itself bar height.
				View actionbarParent = contentView.getChildAt(0);
				if (actionbarParent != null) {
					FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) actionbarParent
							.getLayoutParams();
					if (params != null && params.topMargin < statusBarHeight
							&& params.height != statusBarHeight) {
						ViewCompat.setFitsSystemWindows(actionbarParent, false);
						params.topMargin = statusBarHeight;
						actionbarParent.setLayoutParams(params);
					}
				}

				// Reuses a first child that is already at bar height; otherwise inserts a new
				// colored view at index 0.
				View statusBarView = contentView.getChildAt(0);
				if (statusBarView == null
						|| statusBarView.getLayoutParams() == null
						|| statusBarView.getLayoutParams().height != statusBarHeight) {
					statusBarView = new View(this);
					ViewGroup.LayoutParams lParams = new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
					statusBarView.setBackgroundColor(statusBarColor);
					contentView.addView(statusBarView, 0, lParams);
				} else {
					statusBarView.setBackgroundColor(statusBarColor);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			// Lollipop and later color the bars directly; the translucent flags must be cleared
			// and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, or setStatusBarColor has no visible
			// effect.
			try{
				Window window = getWindow();
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(statusBarColor);
				window.setNavigationBarColor(statusBarColor);
			}catch(Exception e){
			}catch (NoSuchMethodError noSuchMethod) {}
		}

		ActionBar actionbar = getActionBar();
		if(actionbar != null){
			actionbar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.colorPrimary)));
		}

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
		backgroundIndex = sp.getInt("pref_notification_toolbar_background_index", 0);
		// On a white background, the All Apps header is switched to the dark icon, matched by its
		// displayed title, because the built-in item carries the light one.
		int count = tabContainer.getChildCount();
		for (int i=0; i < count; i++) {
		    View v = tabContainer.getChildAt(i);
		    if(v != null){
				TextView tabName = (TextView) v.findViewById(R.id.tab_text);
				String appName = tabName.getText().toString();
				if(background.equals(getResources().getString(R.string.toolbar_background_white))){
					if(appName.equals(getResources().getString(R.string.kk_switch_all_apps))){
						((ImageView) v.findViewById(R.id.tab_icon)).setImageResource(R.drawable.tool_app_dark);
					}
				}
		    }
		}
	}

	/**
	 * Handles a tapped row: the row's tag holds its ToolbarItem, and its parent list's tag holds
	 * the slot key. For example, picking an app in the TAB_BATTERY list sets header 2 to that app
	 * and stores its short component name under TAB_BATTERY.
	 */
	public void ItemClick(View view){
		View vg = (View) view.getParent();
		String tag = (String) vg.getTag();
		String background = ToolbarSettings.getBackground(activity);
		// An unrecognised or missing tag falls back to slot 0.
		int position = 0;
		if (TextUtils.equals(tag, "TAB_TORCH")){
			position = 0;
		}else if (TextUtils.equals(tag, "TAB_CPU")){
			position = 1;
		}else if (TextUtils.equals(tag, "TAB_BATTERY")){
			position = 2;
		}else if (TextUtils.equals(tag, "TAB_CLEANER")){
			position = 3;
		}else if (TextUtils.equals(tag, "TAB_BOOST")){
			position = 4;
		}
		ViewGroup tabContainer = (ViewGroup) rootView.findViewById(R.id.notification_tabs);
		View v = tabContainer.getChildAt(position);
		ToolbarItem item = (ToolbarItem) view.getTag();
		if((v != null) && (item != null)){
			((TextView) v.findViewById(R.id.tab_text)).setText(item.title);
			((ImageView) v.findViewById(R.id.tab_icon)).setImageBitmap(item.icon);
			// The All Apps item gets a themed icon in place of its bitmap: light on black, dark on
			// white.
			if(item.title.toString().equals(getResources().getString(R.string.kk_switch_all_apps))){
				if(background.equals(getResources().getString(R.string.toolbar_background_black))){
					((ImageView) v.findViewById(R.id.tab_icon)).setImageResource(R.drawable.tool_app_light);
				}else if(background.equals(getResources().getString(R.string.toolbar_background_white))){
					((ImageView) v.findViewById(R.id.tab_icon)).setImageResource(R.drawable.tool_app_dark);
				}
			}

			// Uses the same id forms that onCreate matches saved entries against, so a stored id
			// finds its item again.
			String id = item.key;
			if (id == null) {
				id = item.componentName.flattenToShortString();
			}
			this.tabSettings.put(tag, id);
		}

		// Redraws every slot list, since all five share this adapter.
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Prepends a built-in toggle with a bitmap icon, a localized title and a fixed key. Both items
	 * and activity must already be assigned.
	 */
	public final void addItem(int iconId, int titleId, String id){
		ToolbarItem item = new ToolbarItem();
		Drawable icon = activity.getResources().getDrawable(iconId);
		item.icon = IconUtils.drawableToBitmap(this.activity, icon);
		item.title = this.activity.getResources().getString(titleId);
		item.key = id;
		items.add(0, item);
	}

	@Override
	public final void onPause(){
		super.onPause();
		// Reports the pause to the analytics agent; onResume reports the matching resume.
		MobclickAgent.onPause(this);
	}

	@Override
	public final void onResume(){
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
