/*
 * Shows every launcher activity in a multiple-choice list, with the components passed in already
 * checked. OK sends back the checked components as one string. Components and labels are built in
 * the same sorted order, so list row i is always components.get(i), and both the check restore and
 * the result depend on that. Cancel finishes without setting a result.
 */
package com.s20.launcher;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.s20.launcher.cool.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lets the user check apps among the launchable ones. OK returns RESULT_OK with "intent_key_apps",
 * the checked components flattened and each followed by ';' (e.g. "pkg/.Main;pkg2/.Act;").
 */
public class ChoseAppsActivity extends Activity implements View.OnClickListener {
    private static final String EXTRA_TITLE = "intent_key_title";
    /**
     * The same key carries a parcelable list of ComponentName on the way in and a plain String on
     * the way out.
     */
    private static final String EXTRA_APPS = "intent_key_apps";

    /**
     * Kept in the same order as the list rows, so a row index is also a component index.
     */
    private final List<ComponentName> components = new ArrayList<ComponentName>();
    private ListView listView;

    /** Opens the chooser for a result, with the given components checked. */
    public static void startChooseApps(Activity activity, ArrayList selected, String title, int requestCode) {
        Intent intent = new Intent(activity, ChoseAppsActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_APPS, selected);
        intent.putExtra(EXTRA_TITLE, title);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chose_apps_activity);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        if (title != null) {
            setTitle(title);
        }
        final PackageManager pm = getPackageManager();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> apps = pm.queryIntentActivities(main, 0);
        // Sorting by display label before both lists are filled gives the rows alphabetical order
        // and keeps the index pairing intact.
        Collections.sort(apps, new ResolveInfo.DisplayNameComparator(pm));
        List<String> labels = new ArrayList<String>();
        for (ResolveInfo info : apps) {
            components.add(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
            labels.add(info.loadLabel(pm).toString());
        }
        listView = (ListView) findViewById(R.id.list);
        // CHOICE_MODE_MULTIPLE lets the ListView track the checked rows itself, and isItemChecked
        // reads them back on OK.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, labels));
        ArrayList<ComponentName> selected = getIntent().getParcelableArrayListExtra(EXTRA_APPS);
        if (selected != null) {
            for (int i = 0; i < components.size(); i++) {
                // A component passed in that is no longer installed has no row, so it is simply
                // dropped.
                listView.setItemChecked(i, selected.contains(components.get(i)));
            }
        }
        findViewById(R.id.ok).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ok) {
            StringBuilder apps = new StringBuilder();
            for (int i = 0; i < components.size(); i++) {
                if (listView.isItemChecked(i)) {
                    // The short form, such as "pkg/.Main", is used, and every entry ends with ';'.
                    // With nothing checked, the result is an empty string.
                    apps.append(components.get(i).flattenToShortString()).append(';');
                }
            }
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_APPS, apps.toString()));
        }
        // Cancel reaches here without setResult, so the caller gets RESULT_CANCELED and no extra.
        finish();
    }
}
