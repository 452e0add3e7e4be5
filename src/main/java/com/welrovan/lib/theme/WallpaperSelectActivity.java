package com.welrovan.lib.theme;

import android.app.Activity;
import android.os.Bundle;

import com.midelor.ToolbarActivity;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.KClass;

import unnamed.Preconditions;
import unnamed.ThemeHelper;
import unnamed.ViewModelProvider;
import unnamed.WallpaperObserver;
import unnamed.WallpaperRepository;
import unnamed.WallpaperView;
import unnamed.WallpaperViewModel;

public class WallpaperSelectActivity extends ToolbarActivity {

    public WallpaperView wallpaperView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Theme is applied after super.onCreate but before any view is built, so the new
        // WallpaperView picks it up.
        super.onCreate(savedInstanceState);
        ThemeHelper.applyTheme(this);
        // Select mode is set statically before the view is constructed, so the view is created
        // already in select mode.
        WallpaperView.setSelectMode(true);
        wallpaperView = new WallpaperView(this);
        setContentView(wallpaperView);
        ViewModelProvider viewModelProvider =
                new ViewModelProvider(this.getViewModelStore(), this.getDefaultViewModelProviderFactory(),
                        this.getDefaultViewModelCreationExtras());
        KClass<WallpaperViewModel> kotlinClass = JvmClassMappingKt.getKotlinClass(WallpaperViewModel.class);
        String qualifiedName = kotlinClass.getQualifiedName();
        // A class with no qualified name cannot form the lookup key, so creation stops here with
        // an exception.
        if (qualifiedName == null) {
            Preconditions.throwIllegalArgument("Local and anonymous classes can not be ViewModels");
            return;
        }
        // Looked up under the same key the default ViewModelProvider lookup uses
        WallpaperViewModel viewModel = (WallpaperViewModel) viewModelProvider.getViewModel(kotlinClass,
                "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(qualifiedName));
        // The observer is bound to this activity's lifecycle, so updates stop once it is
        // destroyed.
        WallpaperRepository.wallpaperStore.observe(this, new WallpaperObserver(this, 5));
        // The stored wallpaper version defaults to 0 when none has been saved.
        viewModel.load(this, getSharedPreferences("store_pref_file", 4).getInt(
                "extra_wallpaper_version", 0));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The view may be null if onCreate stopped early.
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
        // Navigating up counts as cancelling the selection.
        setResult(Activity.RESULT_CANCELED);
        finish();
        return true;
    }
}
