/*
 * Shows a WallpaperView in select mode and loads wallpapers through a view model. onCreate applies
 * the theme, builds the view and observes the repository store with this activity as owner. It
 * then calls load with a saved version. onStart refreshes and releases the view, and onDestroy
 * marks it inactive.
 */
package com.welrovan.lib.theme;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.lifecycle.ViewModelProvider;

import com.midelor.ToolbarActivity;

import unnamed.ThemeHelper;
import unnamed.WallpaperObserver;
import unnamed.WallpaperRepository;
import unnamed.WallpaperView;
import unnamed.WallpaperViewModel;

public class WallpaperSelectActivity extends ToolbarActivity {

    public WallpaperView wallpaperView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeHelper.applyTheme(this);
        // This static setting is applied before the view is constructed.
        WallpaperView.setSelectMode(true);
        wallpaperView = new WallpaperView(this);
        setContentView(wallpaperView);
        WallpaperViewModel viewModel = new ViewModelProvider(this).get(WallpaperViewModel.class);
        // The observation is scoped to this activity's lifecycle.
        WallpaperRepository.wallpaperStore.observe(this, new WallpaperObserver(this, 5));
        // The version defaults to 0 when the preference was never stored.
        viewModel.load(this, PreferenceManager.getDefaultSharedPreferences(this).getInt(
                "extra_wallpaper_version", 0));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (wallpaperView != null) {
            wallpaperView.active = false;
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (wallpaperView != null) {
            wallpaperView.refresh();
            wallpaperView.release();
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Up navigation finishes the activity with a cancelled result.
        setResult(Activity.RESULT_CANCELED);
        finish();
        return true;
    }
}
