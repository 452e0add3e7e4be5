/*
 * Shows all launcher apps as pages of selectable icons and keeps the chosen component names in
 * insertion order. The host fills selectedComponents and then calls applyFilter, which builds the
 * apps list with selected apps first, works out pageCount from the grid size and posts a page
 * refresh. createPages adds one SimpleCellLayout per page and loadPageItems binds a single page.
 * onClick toggles a component while keeping the set within selectLimit, and getSelectedComponents
 * hands out a copy.
 */
package com.s20.launcher;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import com.s20.launcher.cool.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

class SimpleAllAppsView extends PagedView implements View.OnClickListener {
	LauncherModel launcherModel;
	LinkedHashSet<ComponentName> selectedComponents;
	int pageCount;
	List<AppInfo> apps;
	/**
	 * Upper bound on the selection size; AppsSelectActivity sets it to the widget slot count.
	 */
	int selectLimit = 1000;

	public SimpleAllAppsView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SimpleAllAppsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, 0);

		final LauncherApp session = LauncherApp.getInstance();
		// Without a running launcher the hosting activity is finished and the constructor returns
		// early, leaving launcherModel and selectedComponents null.
		if (session.getLauncher() == null) {
			((Activity) context).finish();
			return;
		}
		launcherModel = session.getModel();

		setAlwaysDrawnWithCacheEnabled(false);

		context.getPackageManager();
		new HashMap<>();

		selectedComponents = new LinkedHashSet<ComponentName>();
	}

	@Override
	public void onChildViewAdded(View parent, View child) {
		super.setupChild(child, false);
	}

	@Override
	public void createPages() {
		removeAllViews();

		LayoutParams layoutparams = new PageLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		Context context = this.getContext();
		// One empty cell layout per page; pageCount comes from the last applyFilter.
		for (int j = 0; j < pageCount; j++) {
			final SimpleCellLayout cl = new SimpleCellLayout(context, this);
			addView(cl, layoutparams);
		}
	}

	@Override
	public void loadPageItems(int pageIndex, boolean reuse) {
		SimpleCellLayout layout = (SimpleCellLayout) getChildAt(pageIndex);

		layout.bindPage(pageIndex);
	}

	@Override
	public void onClick(View sel) {
		Object tag = sel.getTag();
		if (tag instanceof AppInfo) {
			AppInfo info = (AppInfo) tag;

			ComponentName componentName = info.componentName;

			// A tap toggles the component; adding is refused once the set holds selectLimit
			// entries.
			boolean select = selectedComponents.contains(componentName);
			boolean reachMax = false;

			if (select) {
				selectedComponents.remove(componentName);
			} else {
				if (selectedComponents.size() >= selectLimit) {
					Toast.makeText(getContext(),
							getContext().getString(R.string.app_select_limit, selectLimit), Toast.LENGTH_SHORT)
							.show();
					reachMax = true;
				} else {
					selectedComponents.add(componentName);
				}
			}

			// revertSelection is called so the view's own selected state matches the unchanged
			// set.
			if (reachMax && sel instanceof SelectableView) {
				((SelectableView) sel).revertSelection();
			}
		}
	}

	/**
	 * A fresh list in insertion order, so callers may change it without touching the set.
	 */
	public ArrayList<ComponentName> getSelectedComponents() {
		ArrayList<ComponentName> cnList = new ArrayList<ComponentName>();
		for (ComponentName cn : selectedComponents) {
			cnList.add(cn);
		}
		return cnList;
	}

	public void applyFilter(int selectType) {
		boolean includeSelected = false;
		ArrayList<AppInfo> filtered = null;
		switch (selectType) {
		// Only -200, -100 and -101 build a list; -200 also runs the folder filter and keeps
		// selected apps inside the filtered list.
		case -200:
			includeSelected = true;
			// fall through
		case -100:
		case -101:
			filtered = (ArrayList<AppInfo>) launcherModel.allApps.apps.clone();
			List<AppInfo> selectedApps = new ArrayList<AppInfo>();
			// Selected apps are gathered before filterAppList runs, so they are shown even if that
			// filter would drop them.
			for (int i = 0; i < filtered.size(); i++) {
				AppInfo info = filtered.get(i);
				if (selectedComponents.contains(info.componentName)) {
					selectedApps.add(info);
				}
			}
			Launcher.filterAppList(this.getContext(), filtered);
			if (includeSelected == true) {
				Launcher.filterFolderAppList(this.getContext(), filtered);
			} else {
				this.getContext();
				ArrayList<ComponentName> selected = getSelectedComponents();
				List<AppInfo> selectedInFiltered = new ArrayList<AppInfo>();
				for (AppInfo info : filtered) {
					for (int i = 0; i < selected.size(); i++) {
						ComponentName componentName = selected.get(i);
						if (componentName.compareTo(info.componentName) == 0) {
							selectedInFiltered.add(info);
							break;
						}
					}
				}
				// Selected apps are removed here because they are put back at the front below.
				filtered.removeAll(selectedInFiltered);
				selectedInFiltered.clear();
			}
			Collections.sort(filtered, LauncherModel.getAppNameComparator());

			// selected apps are shown first
			Collections.sort(selectedApps, LauncherModel.getAppNameComparator());
			filtered.addAll(0, selectedApps);
			break;
		}

		this.apps = filtered;

		int orientation = getResources().getConfiguration().orientation;
		boolean landscape = (Configuration.ORIENTATION_LANDSCAPE == orientation);
		int gridHCount = 4;
		int gridVCount = landscape ? 3 : 4;
		if (getResources().getBoolean(R.bool.is_tablet)) {
			gridHCount = 7;
			gridVCount = 4;
		}
		// Float division lets a partial page count: a 4x4 phone grid with 37 apps gives
		// ceil(2.3125) = 3 pages.
		pageCount = (int) Math.ceil(apps.size() / (float) (gridHCount * gridVCount));

		int padding = getResources().getDimensionPixelSize(R.dimen.apps_select_view_padding);
		// Top padding is 2.5 times the side padding, so 16 px sides give a 40 px top.
		setPadding(padding, (int) (padding * 2.5), padding, padding);
		pagePadding = padding;

		requestLayout();

		// Posted so the page refresh runs on a later pass of the UI thread, after the layout
		// requested above.
		post(new Runnable() {
			@Override
			public void run() {
				SimpleAllAppsView.this.pagesDirty = true;
				SimpleAllAppsView.this.refreshPages();
			}
		});
	}
}
