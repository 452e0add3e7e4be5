/*
 * Lets the user pick apps from a paged grid, either to hand the choice back to a caller as
 * component names or to fill the slots of a free-style widget. onCreate reads the start-type
 * extra, preselects apps in the SimpleAllAppsView and applies a filter. The OK button then runs
 * returnSelection, which sets the activity result, or saveWidgetSelection, which stores the slots
 * and broadcasts. startWidgetSelection stores the widget's items before starting the activity, and
 * onCreate reads them back from that store by widget id.
 */
package com.s20.launcher;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.s20.kkwidget.freestyle.util.FreeStyleAppInfo;
import com.s20.kkwidget.freestyle.util.FreeStyleWidgetStore;
import com.s20.launcher.cool.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;

public class AppsSelectActivity extends Activity {

	private static final String EXTRA_PARAM_APPS_SELECTED_TYPE = "appSelType";
	private static final String EXTRA_PARAM_APPS_DRAWER_FOLDER_ID = "appDrawerFolderId";

	private SimpleAllAppsView allAppsView;
	private Button okButton;
	private Button cancelButton;

	/**
	 * Filter passed to applyFilter and echoed in the result; it stays -100 in widget mode.
	 */
	private int selectType = -100;
	private long folderId = -1;

	/**
	 * A missing start type means drawer mode (201); widget mode is 202.
	 */
	private static final String _EXTRA_INTENT_START_TYPE = "intent_start_type";
	private static final int _APPS_SELECTED_START_TYPE_APP_DRAWER = 201;
	private static final int _APPS_SELECTED_START_TYPE_FREE_STYLE = 202;
	private int startType;

	private static final String _EXTRA_INTENT_WIDGET_ID = "intent_widget_id";
	private static final String _EXTRA_INTENT_WIDGET_BROADCAST_RECEIVER_ACTION = "intent_widget_broadcast_receiver_action";
	private static final String _EXTRA_INTENT_WIDGET_ONCLICK_POSITION = "intent_widget_onclick_position";
	private static final String _EXTRA_INTENT_WIDGET_HEIGHT_LIMIT = "intent_widget_select_hight_limit";
	private int widgetId;
	private int clickPosition;
	private String broadcastAction;
	private int heightLimit;

	/**
	 * Nothing is returned to the caller; the outcome arrives later as a broadcast to the launcher
	 * package carrying the widget id.
	 */
	public static void startWidgetSelection(Context context, int widgetId, int clickPosition, String broadcastAction,
			ArrayList<FreeStyleAppInfo> widgetItems, int hightLimit) {
		Intent intent = new Intent(context, AppsSelectActivity.class);
		intent.putExtra(_EXTRA_INTENT_START_TYPE, _APPS_SELECTED_START_TYPE_FREE_STYLE);
		intent.putExtra(_EXTRA_INTENT_WIDGET_ID, widgetId);
		intent.putExtra(_EXTRA_INTENT_WIDGET_BROADCAST_RECEIVER_ACTION, broadcastAction);
		intent.putExtra(_EXTRA_INTENT_WIDGET_ONCLICK_POSITION, clickPosition);
		intent.putExtra(_EXTRA_INTENT_WIDGET_HEIGHT_LIMIT, hightLimit);
		FreeStyleWidgetStore.saveAppInfos(context, widgetId, widgetItems, true);
		context.startActivity(intent);
	}

	protected void saveWidgetSelection() {
		// 获取当前选中的集合
		ArrayList<ComponentName> cnList = allAppsView.getSelectedComponents();
		ArrayList<ComponentName> matchCnList = new ArrayList<ComponentName>();
		ArrayList<FreeStyleAppInfo> retalwayItems = new ArrayList<FreeStyleAppInfo>();
		// 如果本次选择项已经有了，则不需要重新排位置
		for (FreeStyleAppInfo fsai : widgetItems) {
			for (ComponentName cn : cnList) {
				if (fsai.getComponentName() == cn) {
					retalwayItems.add(fsai);
					matchCnList.add(cn);
					break;
				}
			}
		}
		// 删除已匹配项
		for (ComponentName cn : matchCnList) {
			cnList.remove(cn);
		}

		// Walks all launcher apps to find the newly chosen components, then sorts them by name so
		// new entries take slots in alphabetical order.
		ArrayList<AppInfo> aeList = (ArrayList<AppInfo>) allAppsView.launcherModel.allApps.apps.clone();
		ArrayList<AppInfo> appEntries = new ArrayList<AppInfo>();
		for (AppInfo ae : aeList) {
			for (ComponentName cn : cnList) {
				if (ae.componentName == cn) {
					appEntries.add(ae);
					break;
				}
			}
		}
		Collections.sort(appEntries, LauncherModel.getAppNameComparator());
		// 新选择的项放到空闲的位置上
		int forfrom = 0;
		// Each new app takes the first free slot starting at clickPosition, wrapping past
		// heightLimit - 1 to 0. The step counter i is shared by all apps, so at most heightLimit
		// slots are scanned in total and apps left over are dropped. With heightLimit 4,
		// clickPosition 2 and kept items at 2 and 3, the first app lands at 0, the second at 1,
		// and a third finds no steps left.
		for (AppInfo ae : appEntries) {
			for (int i = forfrom; i < heightLimit; i++) {
				boolean canuse = true;
				for (FreeStyleAppInfo fsai : retalwayItems) {
					if (fsai.getPosition() == clickPosition) {
						canuse = false;
						break;
					}
				}
				if (canuse) {
					retalwayItems.add(new FreeStyleAppInfo(clickPosition, ae.componentName));
					clickPosition++;
					if (clickPosition > heightLimit - 1) {
						clickPosition = 0;
					}
					forfrom = i + 1;
					break;
				}
				clickPosition++;
				if (clickPosition > heightLimit - 1) {
					clickPosition = 0;
				}
			}
		}
		// Items set aside in onCreate are appended unless the same component, compared by
		// flattened name, is already in the list.
		if (overLimitItems.size() > 0) {
			for (FreeStyleAppInfo fsai : overLimitItems) {
				boolean isAdd = true;
				for (FreeStyleAppInfo fuai : retalwayItems) {
					if (TextUtils.equals(fsai.getComponentName().flattenToString(),
							fuai.getComponentName().flattenToString())) {
						isAdd = false;
						break;
					}
				}
				if (isAdd) {
					retalwayItems.add(fsai);
				}
			}
		}
		Intent intent = new Intent();
		// The action chooses the store flag, false for widget change and true for setting change;
		// any other action stores nothing and broadcasts an intent with no action.
		if (TextUtils.equals(broadcastAction, "com.s20.kkwidget.ACTION_FREE_STYLE_WIDGET_CHANGE")) {
			FreeStyleWidgetStore.saveAppInfos(AppsSelectActivity.this, widgetId, retalwayItems, false);
			intent.setAction("com.s20.kkwidget.ACTION_FREE_STYLE_WIDGET_CHANGE");
		} else if (TextUtils.equals(broadcastAction, "com.s20.kkwidget.ACTION_FREE_STYLE_SETTING_CHANGE")) {
			FreeStyleWidgetStore.saveAppInfos(AppsSelectActivity.this, widgetId, retalwayItems, true);
			intent.setAction("com.s20.kkwidget.ACTION_FREE_STYLE_SETTING_CHANGE");
		}
		intent.putExtra("intent_widget_id", widgetId);
		// Limits delivery to receivers in that package.
		intent.setPackage("com.s20.launcher.cool");
		sendBroadcast(intent);
		finish();
	}

	/**
	 * Loaded in widget mode only and null otherwise; saveWidgetSelection is reached only in widget
	 * mode.
	 */
	private ArrayList<FreeStyleAppInfo> widgetItems = null;
	// items whose position lies beyond the current limit, kept aside and appended again on save
	private ArrayList<FreeStyleAppInfo> overLimitItems = new ArrayList<FreeStyleAppInfo>();

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.apps_selected_activity);

		allAppsView = (SimpleAllAppsView) findViewById(R.id.apps_content);
		// SimpleAllAppsView's constructor finishes this activity when no launcher is running,
		// leaving the view without a model, so setup stops here.
		if (isFinishing()) return;

		Intent intent = getIntent();
		startType = intent.getIntExtra(_EXTRA_INTENT_START_TYPE, _APPS_SELECTED_START_TYPE_APP_DRAWER);
		switch (startType) {
		case _APPS_SELECTED_START_TYPE_APP_DRAWER:
			ArrayList<ComponentName> selApps = intent.getParcelableArrayListExtra("apps");

			selectType = intent.getIntExtra(EXTRA_PARAM_APPS_SELECTED_TYPE, -100);
			folderId = intent.getLongExtra(EXTRA_PARAM_APPS_DRAWER_FOLDER_ID, -1);

			if (selApps != null) {
				for (int i = 0; i < selApps.size(); i++) {
					ComponentName cn = selApps.get(i);
					allAppsView.selectedComponents.add(cn);
				}
			}

			allAppsView.applyFilter(selectType);
			break;
		case _APPS_SELECTED_START_TYPE_FREE_STYLE:
			widgetId = intent.getIntExtra(_EXTRA_INTENT_WIDGET_ID, -1);
			clickPosition = intent.getIntExtra(_EXTRA_INTENT_WIDGET_ONCLICK_POSITION, 0);
			broadcastAction = intent.getStringExtra(_EXTRA_INTENT_WIDGET_BROADCAST_RECEIVER_ACTION);

			// If nothing is stored, no apps are preselected, heightLimit stays 0 and the view
			// keeps its default limit of 1000.
			widgetItems = FreeStyleWidgetStore.loadAppInfos(this, widgetId, true);
			if (widgetItems != null) {
				heightLimit = intent.getIntExtra(_EXTRA_INTENT_WIDGET_HEIGHT_LIMIT, 1000);
				allAppsView.selectLimit = heightLimit;
				overLimitItems.clear();
				for (FreeStyleAppInfo fsai : widgetItems) {
					// Positions at or past the limit are set aside: with a limit of 4, positions 4
					// and up.
					if (fsai.getPosition() > heightLimit - 1) {
						overLimitItems.add(fsai);
					}
				}
				// Removed in a second loop because removing from widgetItems while iterating it
				// would throw ConcurrentModificationException.
				for (FreeStyleAppInfo fsai : overLimitItems) {
					widgetItems.remove(fsai);
				}
				for (FreeStyleAppInfo fsai : widgetItems) {
					allAppsView.selectedComponents.add(fsai.getComponentName());
				}
			}
			// selectType still holds its default -100 here.
			allAppsView.applyFilter(selectType);
			break;
		}

		okButton = (Button) findViewById(R.id.button_ok);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				switch (startType) {
				case _APPS_SELECTED_START_TYPE_APP_DRAWER:
					returnSelection();
					break;
				case _APPS_SELECTED_START_TYPE_FREE_STYLE:
					saveWidgetSelection();
					break;
				}
			}
		});
		cancelButton = (Button) findViewById(R.id.button_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		Window window = getWindow();
		if (window != null) {
			View decorView = window.getDecorView();
			if (decorView != null) {
				// Drops the window's side padding and keeps its top and bottom padding.
				decorView.setPadding(0, decorView.getPaddingTop(), 0, decorView.getPaddingBottom());
			}
		}
	}

	/**
	 * selectType and folderId go back with the list so the caller can tell which filter and folder
	 * the choice belongs to.
	 */
	protected void returnSelection() {
		ArrayList<ComponentName> selApps = allAppsView.getSelectedComponents();

		Intent intent = new Intent();
		intent.putParcelableArrayListExtra("apps", selApps);
		intent.putExtra(EXTRA_PARAM_APPS_SELECTED_TYPE, selectType);
		intent.putExtra(EXTRA_PARAM_APPS_DRAWER_FOLDER_ID, folderId);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Reports the pause to the analytics agent, matching the resume call below.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
