/*
 * Shows the themes the launcher can use in a grid and applies the one the user picks.
 * loadThemeList rebuilds a list of ThemeInfo entries and a map from package name to list index.
 * The list holds a color-theme entry first, then built-in entries chosen by the theme tab style,
 * then activities found through several theme intents, then config themes whose files exist on
 * disk. onStart builds the adapter over that list once per reload, and refresh refills it in
 * place. A click opens a dialog of choices handled by ThemeItemClickListener, and applyTheme marks
 * the new entry selected, then broadcasts the change or schedules it, and stores the icon and
 * theme settings.
 */
package com.s20.launcher.theme.store;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;

import com.s20.launcher.LauncherApplication;
import com.s20.launcher.LauncherFlags;
import com.s20.launcher.cool.R;
import com.s20.launcher.dialog.ThemeDialog;
import com.s20.launcher.setting.store.SettingStore;
import com.s20.launcher.theme.ColorThemeConfigActivity;
import com.s20.launcher.theme.store.data.ThemeInfo;
import com.s20.launcher.theme.store.config.ThemeConfigService;
import com.s20.launcher.util.AppStateUtils;
import com.s20.launcher.util.FileUtils;

import common.analytics.event.EventLogger;
import shared.base.text.builder.StringBuilderHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the grid's own item click listener; themes, packagePositions and currentPackage are the
 * state that loadThemeList rebuilds and applyTheme updates.
 */
public class ThemeInstalledView extends TabView implements AdapterView.OnItemClickListener {

    public static String INSTALLED_THEME_ACTION = "s_launcheraction_installed_theme";

    /**
     * Starts true so the first onStart builds the list and adapter; onStart clears it after
     * building.
     */
    private boolean needsReload = true;

    private GridView gridView;
    private ThemeAdapter adapter;
    private ProgressDialog progressDialog;

    /**
     * ThemeInfo entries in grid order; after loadThemeList, index 0 is always the color-theme
     * entry, which onItemClick treats specially.
     */
    List themes;
    /**
     * Maps a package name to its index in themes; applyTheme uses it to find the previously
     * selected entry so it can be unselected.
     */
    HashMap packagePositions;
    /**
     * Package of the applied theme; each entry's selected flag is set by comparing its package
     * with this value.
     */
    String currentPackage;

    /**
     * When true, loadThemeWallpaper still looks up the wallpaper but does not apply it.
     */
    boolean skipWallpaper = false;
    Context context;
    /**
     * Created in onCreate as a ThemeHandler; applyTheme posts delayed work to it for entries that
     * are not downloadable.
     */
    Handler handler;

    public ThemeInstalledView(Context context) {
        super(context);
        // context is stored before inflating because inflateLayout reads it.
        this.context = context;
        inflateLayout();
    }

    public ThemeInstalledView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflateLayout();
    }

    public ThemeInstalledView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        inflateLayout();
    }

    // Hides the "applying theme" dialog and refreshes the grid once a theme has been applied.
    static void finishApplying(ThemeInstalledView view) {
        // Either member may be null here: progressDialog before any apply has started, adapter
        // before onStart has run.
        ProgressDialog progressDialog = view.progressDialog;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        ThemeAdapter adapter = view.adapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Attaches the inflated layout as a child of this view, so findViewById in onCreate can reach
     * the grid.
     */
    private void inflateLayout() {
        LayoutInflater.from(context).inflate(R.layout.theme_list_view, this, true);
    }

    @Override
    protected void onCreate(Bundle savedState) {
        // gridView and handler are only created here, so onStart and the delayed path of
        // applyTheme rely on this having run first.
        gridView = (GridView) findViewById(R.id.grid_view);
        gridView.setOnItemClickListener(this);
        packagePositions = new HashMap();
        handler = new ThemeHandler(this);
    }

    /**
     * Releases the adapter and empties the list and map, and clears needsReload. onStart will
     * therefore not rebuild until needsReload is set again.
     */
    @Override
    protected void onDestroy() {
        needsReload = false;
        if (adapter != null) {
            adapter.release();
        }
        if(themes != null){
            themes.clear();
        }
        if(packagePositions != null){
            packagePositions.clear();
        }
    }

    @Override
    protected void onStart() {
        // The old adapter is released before a new one is built over the refilled list.
        if (needsReload) {
            loadThemeList(false);
            if (adapter != null) {
                adapter.release();
            }
            adapter = new ThemeAdapter(context, themes);
            gridView.setAdapter(adapter);
            needsReload = false;
        }
    }

    @Override
    protected void onStop() {
    }

    @Override
    public void setCurrentPackage(String packageName) {
        currentPackage = packageName;
        // A null package means the launcher's own package is treated as current.
        if (packageName == null) {
            currentPackage = context.getPackageName();
        }
    }

    @Override
    public void refresh(boolean testMode) {
        // loadThemeList refills the same list instance the adapter was given rather than replacing
        // it, so notifying the adapter is enough to show the new data; before onStart has made an
        // adapter only the list is rebuilt.
        loadThemeList(testMode);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private boolean isCurrentTheme(String packageName) {
        // TextUtils.equals treats two nulls as equal, so a null package matches a null
        // currentPackage.
        return TextUtils.equals(packageName, currentPackage);
    }

    /**
     * Every entry added records its list index in packagePositions, and each selected flag is
     * computed from currentPackage, so setCurrentPackage must run before this for the flags to be
     * right.
     */
    private void loadThemeList(boolean testMode) {
        // The list is cleared rather than replaced, keeping the instance the adapter already
        // holds.
        if (themes != null) {
            themes.clear();
        } else {
            themes = new ArrayList();
        }

        if (packagePositions == null) {
            packagePositions = new HashMap();
        } else {
            packagePositions.clear();
        }
        ThemeInfo defaultTheme = new ThemeInfo();
        defaultTheme.name = context.getString(R.string.android_color_theme);
        defaultTheme.packageName = "com.s20.launcher.colortheme";
        defaultTheme.selected = isCurrentTheme("com.s20.launcher.colortheme");
        defaultTheme.position = 0;
        themes.add(defaultTheme);
        packagePositions.put(defaultTheme.packageName, 0);
        // Styles 0, 1 and 3 add the same entries at fixed positions 1 to 5, plus 6 for the rounded
        // square entry unless grid3IconFlavor is set. Style 2 adds five entries at running
        // positions. Any other value adds nothing beyond the color-theme entry.
        int themeTabStyle = SettingStore.getThemeTabStyle(context);
        Log.e("kk_ThemeInstalledView", "themeTabStyle = " + themeTabStyle);
        switch (themeTabStyle) {
            case 0:
            case 1:
                ThemeInfo androidLTheme = new ThemeInfo();
                androidLTheme.name = String.format(context.getString(R.string.android_l_theme), "S20");
                androidLTheme.packageName = "com.s20.launcher.androidL";
                androidLTheme.selected = isCurrentTheme("com.s20.launcher.androidL");
                androidLTheme.position = 1;
                themes.add(androidLTheme);
                packagePositions.put("com.s20.launcher.androidL", 1);

                ThemeInfo androidNTheme = new ThemeInfo();
                androidNTheme.name = context.getString(R.string.android_n_theme);
                androidNTheme.packageName = "com.s20.launcher.androidN_1";
                androidNTheme.selected = isCurrentTheme("com.s20.launcher.androidN_1");
                androidNTheme.position = 2;
                themes.add(androidNTheme);
                packagePositions.put("com.s20.launcher.androidN_1", 2);

                ThemeInfo nativeTheme = new ThemeInfo();
                nativeTheme.name = context.getString(R.string.native_theme);
                nativeTheme.packageName = "native";
                nativeTheme.selected = isCurrentTheme("native");
                nativeTheme.position = 3;
                themes.add(nativeTheme);
                packagePositions.put("native", 3);

                ThemeInfo S10_theme = new ThemeInfo();
                S10_theme.name = context.getString(R.string.android_S10_theme);
                S10_theme.packageName = "com.s20.launcher.androidS10";
                S10_theme.selected = isCurrentTheme("com.s20.launcher.androidS10");
                S10_theme.position = 4;
                themes.add(S10_theme);
                packagePositions.put("com.s20.launcher.androidS10", 4);

                ThemeInfo squareTheme = new ThemeInfo();
                squareTheme.name = context.getString(R.string.android_square_theme);
                squareTheme.packageName = "com.s20.launcher.squre";
                squareTheme.selected = isCurrentTheme("com.s20.launcher.squre");
                squareTheme.position = 5;
                themes.add(squareTheme);
                packagePositions.put("com.s20.launcher.squre", 5);
                if (!LauncherFlags.grid3IconFlavor) {
                    ThemeInfo roundedTheme = new ThemeInfo();
                    roundedTheme.name = context.getString(R.string.android_rounded_square);
                    roundedTheme.packageName = "com.s20.launcher.rounded.squre";
                    roundedTheme.selected = isCurrentTheme("com.s20.launcher.rounded.squre");
                    roundedTheme.position = 6;
                    themes.add(roundedTheme);
                    packagePositions.put("com.s20.launcher.rounded.squre", 6);

                }


                break;
            case 2:
                // Positions here come from the list size, so with the color-theme entry at 0 these
                // five land at 1 through 5.
                ThemeInfo unityTheme = new ThemeInfo();
                unityTheme.name =  String.format(context.getString(R.string.android_S8_theme_unity), "S20");
                unityTheme.packageName = "com.s20.launcher.androidS8.unity";
                unityTheme.selected = isCurrentTheme("com.s20.launcher.androidS8.unity");
                unityTheme.position = themes.size();
                themes.add(unityTheme);
                packagePositions.put("com.s20.launcher.androidS8.unity", unityTheme.position);

                ThemeInfo nNew = new ThemeInfo();
                nNew.name = context.getString(R.string.android_n_theme);
                nNew.packageName = "com.s20.launcher.androidN_1";
                nNew.selected = isCurrentTheme("com.s20.launcher.androidN_1");
                nNew.position = themes.size();
                themes.add(nNew);
                packagePositions.put("com.s20.launcher.androidN_1", nNew.position);

                ThemeInfo selfTheme = new ThemeInfo();
                selfTheme.name = context.getString(R.string.native_theme);
                selfTheme.packageName = "native";
                selfTheme.selected = isCurrentTheme("native");
                selfTheme.position = themes.size();
                themes.add(selfTheme);
                packagePositions.put("native", selfTheme.position);

                ThemeInfo squareThemesNew = new ThemeInfo();
                squareThemesNew.name = context.getString(R.string.android_square_theme);
                squareThemesNew.packageName = "com.s20.launcher.squre";
                squareThemesNew.selected = isCurrentTheme("com.s20.launcher.squre");
                squareThemesNew.position = themes.size();
                themes.add(squareThemesNew);
                packagePositions.put("com.s20.launcher.squre", squareThemesNew.position);

                ThemeInfo roundedSquareThemesNew = new ThemeInfo();
                roundedSquareThemesNew.name = context.getString(R.string.android_rounded_square);
                roundedSquareThemesNew.packageName = "com.s20.launcher.rounded.squre";
                roundedSquareThemesNew.selected = isCurrentTheme("com.s20.launcher.rounded.squre");
                roundedSquareThemesNew.position = themes.size();
                themes.add(roundedSquareThemesNew);
                packagePositions.put("com.s20.launcher.rounded.squre", roundedSquareThemesNew.position);
                break;
            case 3:
                ThemeInfo androidLThemeNew = new ThemeInfo();
                androidLThemeNew.name = String.format(context.getString(R.string.android_l_theme), "S20");
                androidLThemeNew.packageName = "com.s20.launcher.androidL";
                androidLThemeNew.selected = isCurrentTheme("com.s20.launcher.androidL");
                androidLThemeNew.position = 1;
                themes.add(androidLThemeNew);
                packagePositions.put("com.s20.launcher.androidL", 1);

                ThemeInfo androidNThemeNew = new ThemeInfo();
                androidNThemeNew.name = context.getString(R.string.android_n_theme);
                androidNThemeNew.packageName = "com.s20.launcher.androidN_1";
                androidNThemeNew.selected = isCurrentTheme("com.s20.launcher.androidN_1");
                androidNThemeNew.position = 2;
                themes.add(androidNThemeNew);
                packagePositions.put("com.s20.launcher.androidN_1", 2);

                ThemeInfo theme = new ThemeInfo();
                theme.name = context.getString(R.string.native_theme);
                theme.packageName = "native";
                theme.selected = isCurrentTheme("native");
                theme.position = 3;
                themes.add(theme);
                packagePositions.put("native", 3);

                ThemeInfo S10_theme_new = new ThemeInfo();
                S10_theme_new.name = context.getString(R.string.android_S10_theme);
                S10_theme_new.packageName = "com.s20.launcher.androidS10";
                S10_theme_new.selected = isCurrentTheme("com.s20.launcher.androidS10");
                S10_theme_new.position = 4;
                themes.add(S10_theme_new);
                packagePositions.put("com.s20.launcher.androidS10", 4);

                ThemeInfo squareThemes = new ThemeInfo();
                squareThemes.name = context.getString(R.string.android_square_theme);
                squareThemes.packageName = "com.s20.launcher.squre";
                squareThemes.selected = isCurrentTheme("com.s20.launcher.squre");
                squareThemes.position = 5;
                themes.add(squareThemes);
                packagePositions.put("com.s20.launcher.squre", 5);
                if (!LauncherFlags.grid3IconFlavor) {
                    ThemeInfo roundedSquareThemes = new ThemeInfo();
                    roundedSquareThemes.name = context.getString(R.string.android_rounded_square);
                    roundedSquareThemes.packageName = "com.s20.launcher.rounded.squre";
                    roundedSquareThemes.selected = isCurrentTheme("com.s20.launcher.rounded.squre");
                    roundedSquareThemes.position = 6;
                    themes.add(roundedSquareThemes);
                    packagePositions.put("com.s20.launcher.rounded.squre", 6);

                }
                break;
        }
        // Results of each query are merged in this order, so a package found by an earlier query
        // keeps its entry. An exception or out-of-memory error stops the remaining queries but
        // keeps the entries already added, and it is only logged.
        try {
            PackageManager pm = context.getPackageManager();
            Intent intent = new Intent("com.gau.go.launcherex.theme");
            List<ResolveInfo> resInfos = pm.queryIntentActivities(intent, 0);
            addResolvedThemes(pm, resInfos);
            intent = new Intent("org.adw.launcher.THEMES");
            resInfos = pm.queryIntentActivities(intent, 0);
            addResolvedThemes(pm, resInfos);
            intent = new Intent("com.s20.launcher.themes");
            resInfos = pm.queryIntentActivities(intent, 0);
            addResolvedThemes(pm, resInfos);
            // The last two queries match on a category with ACTION_MAIN rather than on a custom
            // action.
            Intent iconPackIntent = new Intent(Intent.ACTION_MAIN);
            iconPackIntent.addCategory("com.fede.launcher.THEME_ICONPACK");
            resInfos = pm.queryIntentActivities(iconPackIntent, 0);
            addResolvedThemes(pm, resInfos);

            Intent iconPackIntentHola = new Intent(Intent.ACTION_MAIN);
            iconPackIntentHola.addCategory("com.anddoes.launcher.THEME");
            resInfos = pm.queryIntentActivities(iconPackIntentHola, 0);
            addResolvedThemes(pm, resInfos);
        } catch (Exception ex) {
            EventLogger.logEvent(context, "ThemeStore", "ex_initThemeData");
        } catch (OutOfMemoryError e) {
            EventLogger.logEvent(context, "ThemeStore", "oom_initThemeData");
        }
        String jsonString = null;
        // Test mode reads the test config, otherwise the new config is read. Any read
        // failure leaves jsonString null, and then no config themes are added.
        try {
            jsonString = testMode ? ThemeConfigService.readTestThemeConfig() : ThemeConfigService.readNewThemeConfig();
        } catch (Exception ignored) {
        }
        if (jsonString != null) {
            List<ThemeInfo> configThemes = new ArrayList();
            try {
                // Entries are collected first and only appended after the loop, so a parse error
                // anywhere drops all config themes while the earlier entries stay.
                JSONArray jsonArray = new JSONObject(jsonString).getJSONArray("themes");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    ThemeInfo info = new ThemeInfo();
                    info.packageName = jsonObject.optString("package_name");
                    // The display name comes from the Chinese or English field depending on the
                    // current language, and the same name is the file name checked below.
                    info.name = jsonObject.optString(AppStateUtils.isChineseLanguage() ? "theme_name_cn" : "theme_name_en");
                    info.path = SettingStore.themeDir;
                    info.preview = jsonObject.optString("theme_preview");
                    info.newHotTag = jsonObject.optInt("new_hot_tag");
                    info.apkUrl = jsonObject.optString("apk_url");
                    info.downloadable = true;
                    info.selected = isCurrentTheme(info.packageName);
                    // The path is themeDir followed directly by the name; for a name of Ocean the
                    // entry is kept only if themeDir + Ocean exists, and that file's modification
                    // time is saved for sorting.
                    File file = new File(info.path + info.name);
                    if (file.exists()) {
                        info.lastModified = file.lastModified();
                        configThemes.add(info);
                    }
                }
                // Once ModifiedTimeComparator has ordered them, config themes are appended and
                // mapped to their list indexes; no duplicate check is made here, so a package
                // already listed gets a second entry and the map points to the later one.
                Collections.sort(configThemes, new ModifiedTimeComparator(this));
                for (int i = 0; i < configThemes.size(); i++) {
                    packagePositions.put(configThemes.get(i).packageName, themes.size());
                    themes.add(configThemes.get(i));
                }
                configThemes.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds the resolved activities as themes, skipping any package name already in the list. That
     * way built-in entries and earlier sources win when a package answers several intents.
     * Each position is the entry's index in the list.
     */
    private void addResolvedThemes(PackageManager pm, List<ResolveInfo> resInfos) {
        for (int i = 0; i < resInfos.size(); i++) {
            ResolveInfo ri = resInfos.get(i);
            ThemeInfo th = new ThemeInfo();
            th.packageName = ri.activityInfo.packageName;
            th.name = ri.activityInfo.loadLabel(pm).toString();
            th.selected = isCurrentTheme(th.packageName);
            th.position = themes.size();

            // The scan goes over the whole list, so each resolved activity costs one pass over the
            // entries added so far.
            boolean exists = false;
            for (ThemeInfo themeInfo : (List<ThemeInfo>) themes) {
                if (TextUtils.equals(themeInfo.packageName, th.packageName)) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                themes.add(th);
                packagePositions.put(th.packageName, th.position);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Position 0 opens the color-theme configuration screen instead of the dialog; a position
        // past the end of the list does nothing, but every click is still logged below.
        if (position == 0) {
            ColorThemeConfigActivity.launch(context);
        } else if (themes.size() - 1 >= position) {
            ThemeDialog themeDialog = new ThemeDialog(context);
            String pkg = ((ThemeInfo) themes.get(position)).packageName;
            String name = ((ThemeInfo) themes.get(position)).name;
            ListView listView = new ListView(context);
            // Apply is always offered; uninstall stays only when the entry is not the launcher's
            // own package and is downloadable, because the second check removes it again
            // otherwise.
            List<String> choices = new ArrayList();
            choices.add(context.getString(R.string.theme_apply));
            if (!TextUtils.equals(context.getPackageName(), pkg)) {
                choices.add(context.getString(R.string.theme_uninstall));
            }
            if (!((ThemeInfo) themes.get(position)).downloadable) {
                choices.remove(context.getString(R.string.theme_uninstall));
            }
            listView.setAdapter(new ThemeChoiceAdapter(context, choices));
            FrameLayout customView = (FrameLayout) themeDialog.findViewById(R.id.custom);
            customView.setVisibility(View.VISIBLE);
            customView.addView(listView);
            // The width is set after addView, because the list only has layout params once the
            // frame has given it defaults; before that getLayoutParams returns null.
            listView.getLayoutParams().width = (int) getResources().getDimension(R.dimen.theme_install_choose_list_wigth);
            listView.setOnItemClickListener(new ThemeItemClickListener(this, position, name, pkg, themeDialog));
            themeDialog.show();
        }
        EventLogger.logEvent(context, "ThemeStore", "installedTab_clickPosition: " + position);
    }

    /**
     * Does nothing for a position past the end of the list or for an entry that is already
     * selected. Otherwise it shows a progress dialog: downloadable entries are applied here
     * through a broadcast and settings, and any other entry is handed to ApplyThemeRunnable on the
     * handler after 100 ms.
     */
    public void applyTheme(int position) {
        if (themes.size() - 1 < position) {
            return;
        }
        ThemeInfo themeInfo = (ThemeInfo) themes.get(position);
        if (!themeInfo.selected) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getString(R.string.applying_theme));
            progressDialog.show();
            if (themeInfo.downloadable) {
                // The previously selected entry is found through packagePositions, and index 1 is
                // used if currentPackage is not mapped; for example, with currentPackage native at
                // index 3, entry 3 is unselected before the new one is marked.
                int oldPos = packagePositions.get(currentPackage) == null ? 1 : (Integer) packagePositions.get(currentPackage);
                ((ThemeInfo) themes.get(oldPos)).selected = false;
                currentPackage = themeInfo.packageName;
                themeInfo.selected = true;
                // The broadcast carries the display name both as the file name and as the theme
                // name, together with the package.
                Intent intent = new Intent("com.s20.launcher.ACTION_APPLY_THEME");
                intent.putExtra("EXTRA_THEME_FILE_NAME", themeInfo.name);
                intent.putExtra("EXTRA_THEME_PKG", themeInfo.packageName);
                intent.putExtra("EXTRA_THEME_NAME", themeInfo.name);
                context.sendBroadcast(intent);

                // The theme code is the display name with spaces removed, so Blue Ocean becomes
                // BlueOcean, and the wallpaper is expected at themeDir, that code and
                // /wallpaper.jpg joined by appendPath.
                String newThemeCode = themeInfo.name.replace(" ", "").trim();
                String defaultWallpaperPath = StringBuilderHelper.appendPath(new StringBuilder(), SettingStore.themeDir, newThemeCode, "/wallpaper.jpg");

                // With a wallpaper file the dialog stays up while WallpaperLoadTask runs on the
                // thread pool; without one the dialog is dismissed and the grid redrawn at once so
                // the new selection shows.
                if (FileUtils.exists(defaultWallpaperPath)) {
                    new WallpaperLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, defaultWallpaperPath);
                } else {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                // Only the listed packages change the icon style and column count, and packages
                // not listed keep the current settings. For androidL the first matching flag pair
                // wins, checked in the order grid3, grid2, clip, and no matching flag leaves the
                // settings unchanged.
                if (TextUtils.equals("com.s20.launcher.androidN_1", themeInfo.packageName)) {
                    SettingStore.setIconStyle(context, "clip");
                } else if (TextUtils.equals("com.s20.launcher.androidS8.unity", themeInfo.packageName) || TextUtils.equals("com.s20.launcher.androidS10", themeInfo.packageName)) {
                    SettingStore.setIconStyle(context, "grid2");
                    SettingStore.setColumnCount(context, "6");
                } else if (TextUtils.equals("com.s20.launcher.squre", themeInfo.packageName)) {
                    SettingStore.setIconStyle(context, "grid3");
                    SettingStore.setColumnCount(context, "2");
                } else if (TextUtils.equals("com.s20.launcher.rounded.squre", themeInfo.packageName)) {//roundedSquare
                    SettingStore.setIconStyle(context, "grid3");
                    SettingStore.setColumnCount(context, "8");
                } else if (TextUtils.equals("native", themeInfo.packageName)) {
                    SettingStore.setIconStyle(context, "grid2");
                    SettingStore.setColumnCount(context, "2");
                } else if (TextUtils.equals("com.s20.launcher.androidL", themeInfo.packageName)) {
                    if (LauncherFlags.grid3IconFlavor || LauncherFlags.grid3IconFlavorAlt) {
                        SettingStore.setIconStyle(context, "grid3");
                        SettingStore.setColumnCount(context, "8");
                    } else if (LauncherFlags.grid2IconFlavor || LauncherFlags.grid2IconFlavorAlt) {
                        SettingStore.setIconStyle(context, "grid2");
                        SettingStore.setColumnCount(context, "6");
                    } else if (LauncherFlags.clipIconFlavor || LauncherFlags.clipIconFlavorAlt) {
                        SettingStore.setIconStyle(context, "clip");
                    }
                }
                // The theme code, name and package are stored on every downloadable apply, whether
                // or not a wallpaper file was found.
                SettingStore.setCurrentThemeFile(context, newThemeCode);
                SettingStore.setCurrentThemeName(context, themeInfo.name);
                SettingStore.setCurrentThemePackage(context, themeInfo.packageName);
            } else {
                // Entries that are not downloadable are not marked selected in this method, and
                // the progress dialog is left showing; the runnable gets the position to carry on
                // later.
                handler.postDelayed(new ApplyThemeRunnable(this, position),
                        100);
            }
        }
    }

    /**
     * Applies a wallpaper bundled in another package, where a string resource named
     * theme_wallpaper names a drawable in that same package. Returns true only when both ids are
     * found, skipWallpaper is false and the apply call returns; a missing package or any exception
     * gives false.
     */
    protected boolean loadThemeWallpaper(String packageName) {
        int resId;
        Resources resource = null;
        try {
            // CONTEXT_IGNORE_SECURITY loads the other package's context regardless of security
            // restrictions, so its resources can be read.
            resource = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY).getResources();
            String alias = null;
            int aliasResourceId = resource.getIdentifier("theme_wallpaper", "string", packageName);
            if (aliasResourceId > 0) {
                alias = resource.getString(aliasResourceId);
                resId = resource.getIdentifier(alias, "drawable", packageName);
                if (resId > 0
                        && !skipWallpaper) {
                    AppStateUtils.applyWallpaperFromResource(LauncherApplication.getContext(),
                            resource, resId);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


}
