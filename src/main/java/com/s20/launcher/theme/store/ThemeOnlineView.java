/*
 * Shows the online theme catalogue as a grid. loadThemes reads a JSON theme config, either the
 * normal one or the test one. It builds a ThemeInfo for each entry whose folder under the theme
 * path does not exist yet, then shuffles the result into themeList. The host drives the lifecycle:
 * onCreate binds the grid, the first onStart builds the adapter over themeList, refresh reloads it
 * in place and onDestroy releases it. A tap on an online entry opens a download prompt, unless
 * billing blocks it; any other entry opens its store page.
 */
package com.s20.launcher.theme.store;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.s20.ad.billing.BillingManager;
import com.s20.launcher.cool.R;
import com.s20.launcher.setting.store.SettingStore;
import com.s20.launcher.theme.store.config.ThemeConfigService;
import com.s20.launcher.theme.store.data.ThemeInfo;
import com.s20.launcher.theme.store.util.FileHelper;
import com.s20.launcher.util.AppStateUtils;

import common.analytics.event.EventLogger;
import external.dialogs.core.PromptDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThemeOnlineView extends TabView implements AdapterView.OnItemClickListener {
    public static String ACTION_UNINSTALLED_THEME = "s_launcheraction_uninstalled_theme";
    public static String ACTION_TEST_MODE = "action_test_mode";

    private GridView gridView;

    /**
     * One raw list of ThemeInfo is created on the first load and then cleared and refilled, never
     * replaced. The adapter built in onStart and onItemClick both work from this one instance.
     */
    private List themeList;
    private ThemeAdapter adapter;
    /**
     * True until the first onStart builds the adapter; onDestroy clears it so a later onStart does
     * not rebuild.
     */
    private boolean pendingLoad = true;
    /**
     * Nothing here resets this counter, so each reload hands out indexes that continue from the
     * previous load rather than starting at 0.
     */
    private int nextIndex = 0;
    /**
     * onItemClick casts this to Activity, so the view must be created with an Activity context.
     */
    Context context;

    public ThemeOnlineView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ThemeOnlineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public ThemeOnlineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.theme_list_view, this, true);
    }

    /**
     * Empties themeList first. If the config cannot be read, the list stays empty. Otherwise it
     * fills the list from the "themes" array, choosing the Chinese or English name field by the
     * current language.
     */
    private void loadThemes(boolean testMode) {
        if (themeList != null) {
            themeList.clear();
        } else {
            themeList = new ArrayList();
        }
        if (testMode) {
            JSONObject obj;
            JSONArray jsonArray;
            String presetThemeJson = null;

            try {
                presetThemeJson = ThemeConfigService.readTestThemeConfig();
            } catch (Exception e) {
            }
            // Any exception from the reader is swallowed above, so a read failure and a null
            // result both end here with an empty list.
            if (presetThemeJson == null) return;

            // Entries go into this temporary list first. If parsing throws partway, for example on
            // a bad entry, nothing reaches themeList and the list stays empty rather than half
            // filled.
            ArrayList temList = new ArrayList();

            try {
                obj = new JSONObject(presetThemeJson);
                jsonArray = obj.getJSONArray("themes");
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject jobj = jsonArray.getJSONObject(j);
                    ThemeInfo item = new ThemeInfo();
                    item.packageName = jobj.optString("package_name");
                    item.name = jobj.optString(AppStateUtils.isChineseLanguage() ? "theme_name_cn" : "theme_name_en");
                    item.path = SettingStore.themePath;
                    item.preview = jobj.optString("theme_preview");
                    item.newHotTag = jobj.optInt("new_hot_tag");
                    item.primeTag = jobj.optInt("prime_tag");
                    item.apkUrl = jobj.optString("apk_url");
                    item.online = true;

                    // Drops the first 19 characters of the package name and appends the rest to
                    // the theme path to form the folder to check. A name shorter than 19
                    // characters throws, which the catch below handles.
                    String packageName = item.packageName.substring(19);
                    String themeFolder = item.path + packageName;
                    File file = new File(themeFolder);
                    // An existing folder means the theme is already on the device, so it is left
                    // out of the online list.
                    if (!file.exists()) {
                        item.index = nextIndex++;
                        temList.add(item);
                    }
                }
                for (ThemeInfo item : (ArrayList<ThemeInfo>) temList) {
                    themeList.add(item);
                }
                // Order changes on every load. Grid positions are valid only against this shuffled
                // list until the next load.
                Collections.shuffle(themeList);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        String jsonStr = null;

        try {
            jsonStr = ThemeConfigService.readNewThemeConfig();
        } catch (Exception e) {
        }
        if (jsonStr == null) return;

        ArrayList itemList = new ArrayList();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONArray array = jsonObject.getJSONArray("themes");
            for (int i = 0; i < array.length(); i++) {
                JSONObject themeJson = array.getJSONObject(i);
                ThemeInfo itemInfo = new ThemeInfo();
                itemInfo.packageName = themeJson.optString("package_name");
                itemInfo.name = themeJson.optString(AppStateUtils.isChineseLanguage() ? "theme_name_cn" : "theme_name_en");
                itemInfo.path = SettingStore.themePath;
                itemInfo.preview = themeJson.optString("theme_preview");
                itemInfo.newHotTag = themeJson.optInt("new_hot_tag");
                itemInfo.primeTag = themeJson.optInt("prime_tag");
                itemInfo.apkUrl = themeJson.optString("apk_url");
                itemInfo.online = true;

                // Same derivation as in the test branch: the folder name is the package name minus
                // its first 19 characters, placed under the theme path.
                String packageName = itemInfo.packageName.substring(19);
                String themeFolder = itemInfo.path + packageName;
                File file = new File(themeFolder);
                if (!file.exists()) {
                    itemInfo.index = nextIndex++;
                    itemList.add(itemInfo);
                }
            }

            for (ThemeInfo item : (ArrayList<ThemeInfo>) itemList) {
                themeList.add(item);
            }
            Collections.shuffle(themeList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        gridView = (GridView) findViewById(R.id.grid_view);
        gridView.setOnItemClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Keeps a later onStart from rebuilding the adapter after teardown.
        pendingLoad = false;
        if (themeList != null) {
            themeList.clear();
        }
        if (adapter != null) {
            adapter.release();
        }
    }

    @Override
    protected void onStart() {
        // The host calls this on every activity start, but the flag limits the load and adapter
        // build to the first call.
        if (pendingLoad) {
            loadThemes(false);

            // Releases any previous adapter before it is replaced.
            if (adapter != null) {
                adapter.release();
            }

            adapter = new ThemeAdapter(context, themeList);
            adapter.setOnline(true);
            gridView.setNumColumns(context.getResources().getInteger(R.integer.theme_grid_columns_online));
            gridView.setAdapter(adapter);
            pendingLoad = false;
        }
    }

    @Override
    protected void onStop() {
    }

    @Override
    public void refresh(boolean testMode) {
        // Refills the same themeList the adapter holds and then notifies it. The grid is not given
        // a new adapter.
        loadThemes(testMode);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    protected void downloadTheme(String url, String path) {
        FileHelper fileHelper = new FileHelper(url, path, context);
        // Runs on the shared thread pool, so several downloads can proceed at the same time.
        fileHelper.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Looks the entry up by grid position, which relies on the adapter showing themeList in
        // the same order.
        ThemeInfo item = (ThemeInfo) themeList.get(position);

        if (item.online) {
            // The prompt appears only when the download is not blocked and the theme is not both
            // prime-tagged (primeTag 1) and prime-blocked. Otherwise the tap opens nothing.
            if (!(item.primeTag == 1 && BillingManager.isPrimeBlocked((Activity) context))
                    && !BillingManager.isDownloadBlocked((Activity) context)) {
                String downloadUrl = item.apkUrl;
                String savePath = item.path;
                PromptDialog dialog = new PromptDialog(context);
                dialog.setTitle(R.string.download_them_dialog_title);
                dialog.setContent(R.string.download_theme_dialog_message);
                dialog.setPositiveText(R.string.download);
                dialog.setNegativeText(R.string.cancel);
                dialog.setCallback(new DownloadClickListener(this, downloadUrl, savePath));
                dialog.setCancelable(true);
                dialog.show();
            }
        } else {
            AppStateUtils.gotoPlayStore(context, item.packageName);
        }

        // Both events are logged for every tap, whichever branch ran.
        EventLogger.logEvent(context, "ThemeStore", "goToPlayStore");
        EventLogger.logEvent(context, "ThemeStore", "onLineTab_position: " + position);
    }
}
