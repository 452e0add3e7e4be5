/*
 * The home screen activity shows the model's app list in a grid and starts an app when its icon is
 * tapped. It registers itself with the app-wide LauncherApp so other code can reach it, and clears
 * that link on destroy only if it is still the registered instance. The list is reloaded on
 * create, on the all-apps broadcast and on a new intent carrying the all-apps extra. Static
 * helpers remove hidden apps and apps already in a drawer folder from a list.
 */
package com.s20.launcher;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.Toast;

import com.s20.launcher.cool.R;
import com.s20.launcher.setting.store.SettingStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

/**
 * The home screen: every launchable app, sorted by name; a tap starts it.
 */
public class Launcher extends Activity implements View.OnClickListener {
    public static final String EXTRA_IS_START_ALL_APPS = "EXTRA_IS_START_ALL_APPS";
    public static final String ACTION_ALL_APPS = "com.s20.launcher.ACTION_ALL_APPS";
    /** When the charging unlock screen last opened the launcher (0: never). */
    public static long sUnlockTime;
    /** Set once a popup ad has been shown in this process. */
    public static boolean sPopupAdShown;

    private LauncherApp app;
    private GridView allAppsGrid;
    private AllAppsAdapter adapter;

    /**
     * This receiver reloads the list when ACTION_ALL_APPS is broadcast. It is registered in
     * onCreate and unregistered in onDestroy.
     */
    private final BroadcastReceiver allAppsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showAllApps();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = LauncherApp.getInstance(this);
        app.setLauncher(this);
        setContentView(R.layout.launcher);
        allAppsGrid = (GridView) findViewById(R.id.all_apps_grid);
        adapter = new AllAppsAdapter();
        allAppsGrid.setAdapter(adapter);
        // The first load happens before the receiver is registered, so the grid is filled even if
        // no broadcast arrives.
        showAllApps();
        registerReceiver(allAppsReceiver, new IntentFilter(ACTION_ALL_APPS));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getBooleanExtra(EXTRA_IS_START_ALL_APPS, false)) {
            showAllApps();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(allAppsReceiver);
        // The link is cleared only if this instance is still the registered one, so a newer
        // Launcher that already set itself is not cleared.
        if (app.getLauncher() == this) {
            app.setLauncher(null);
        }
    }

    /** Reloads the apps and shows the list from its top. */
    public void showAllApps() {
        // The model's list is reloaded before notifyDataSetChanged, because the adapter reads that
        // list directly.
        app.getModel().loadAllApps(this);
        adapter.notifyDataSetChanged();
        allAppsGrid.setSelection(0);
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof AppInfo) {
            launchFromView(v, ((AppInfo) tag).intent, tag);
        }
    }

    /** Starts the intent for the tapped view; a missing app shows a toast. */
    public boolean launchFromView(View v, Intent intent, Object tag) {
        // This changes the passed intent itself; for an AppInfo that is the intent it keeps.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    private class AllAppsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The adapter reads the model's list live on each call, not from a copy.
            return app.getModel().allApps.apps.size();
        }

        @Override
        public AppInfo getItem(int position) {
            return app.getModel().allApps.apps.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The app_icon layout must inflate to a BubbleTextView, because both new and recycled
            // views are cast to it.
            BubbleTextView view = (BubbleTextView) (convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.app_icon, parent, false));
            view.applyFromAppInfo(getItem(position));
            view.setOnClickListener(Launcher.this);
            return view;
        }
    }

    /** Leaves out the apps the user hid from the drawer. */
    public static void filterAppList(Context context, ArrayList<AppInfo> apps) {
        // Both filters change the given list in place and return nothing.
        removeApps(apps, SettingStore.getHiddenApps(context));
    }

    /** Leaves out the apps already placed in a drawer folder. */
    public static void filterFolderAppList(Context context, ArrayList<AppInfo> apps) {
        removeApps(apps, SettingStore.getDrawerFolderApps(context));
    }

    private static void removeApps(ArrayList<AppInfo> apps, Set<String> components) {
        Iterator<AppInfo> it = apps.iterator();
        while (it.hasNext()) {
            // The full flattenToString form is matched against the stored set, so names stored in
            // the short form would not match.
            if (components.contains(it.next().componentName.flattenToString())) {
                // Removal goes through the iterator so the list can shrink while it is being
                // walked.
                it.remove();
            }
        }
    }
}
