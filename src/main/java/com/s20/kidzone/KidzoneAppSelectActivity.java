/*
 * Shows an AppListView filling the layout's container and refreshes it on every resume. When a
 * request with code 70 returns RESULT_OK, the returned intent_key_apps string is saved under
 * key_applist_selected in the "Kids_Zone" preferences, where KidZoneService reads its allow-list.
 */
package com.s20.kidzone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.s20.launcher.cool.R;
import com.umeng.analytics.MobclickAgent;

public class KidzoneAppSelectActivity extends Activity {
    private LinearLayout container;
    private AppListView appList;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 70 with RESULT_OK is handled; data is read without a null check.
        if (requestCode == 70 && resultCode == Activity.RESULT_OK) {
            String select = data.getStringExtra("intent_key_apps");

            SharedPreferences preferences = getSharedPreferences("Kids_Zone", Context.MODE_MULTI_PROCESS);

            // commit writes synchronously; the service sees the change only when it next reloads
            // its list.
            preferences.edit().putString("key_applist_selected", select).commit();

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.kidzone_app_select);

        container = (LinearLayout) findViewById(R.id.container);

        appList = new AppListView(this, true);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        container.addView(appList, params);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on each resume makes the list reflect changes made while the activity was
        // paused.
        if (appList != null)
            appList.refreshAppList();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
