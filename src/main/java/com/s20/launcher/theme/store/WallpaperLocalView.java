/*
 * Grid tab for local wallpapers, fed by a background scan of installed launcher theme packages.
 * queryThemes rebuilds installedThemes from five intent queries, keeping one entry per package
 * name. extractThemeWallpapers copies each theme's wallpaper drawable to "Cache/" and passes it to
 * cacheWallpaper with override. When any wallpaper is cached it broadcasts
 * "action_theme_install_update", the action the receiver registered in onCreate listens for.
 * Picker and cropper results share request code 1 and return through handleActivityResult.
 */
package com.s20.launcher.theme.store;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import android.widget.GridView;

import com.s20.launcher.WallpaperPickerActivity;
import com.s20.launcher.cool.R;
import com.s20.launcher.setting.store.SettingStore;
import com.s20.launcher.theme.store.data.ThemeInfo;
import com.s20.launcher.theme.store.util.ThemeStoreHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WallpaperLocalView extends TabView {
	List wallpapers;
	ColorDrawable placeholder;
	private GridView photoGrid;

	LocalWallpaperAdapter adapter;
	private List installedThemes;
	BroadcastReceiver updateReceiver = new ThemeInstallReceiver(this);
	Activity activity;
	
	private AdapterView.OnItemClickListener itemClickListener = new LocalItemClickListener(this);
	private AdapterView.OnItemLongClickListener itemLongClickListener = new LocalItemLongClickListener(this);


	public WallpaperLocalView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Every constructor casts the context to Activity, so a non-Activity context throws
		// ClassCastException.
		activity = (Activity) context;
		initView();
	}

	public WallpaperLocalView(Context context, AttributeSet attrs) {
		super(context, attrs);
		activity = (Activity) context;
		initView();
	}

	public WallpaperLocalView(Context context) {
		super(context);
		activity = (Activity) context;
		initView();
	}

	/**
	 * Each resolved activity is checked against all entries so far, so the first query that
	 * reports a package wins and later duplicates are dropped.
	 */
	private void addThemeInfos(PackageManager pm, List<ResolveInfo> infos) {

		for (int i = 0; i < infos.size(); i++) {
			ResolveInfo app = infos.get(i);
			String themePkgName = app.activityInfo.packageName;

			boolean packageInstalled = false;

			for (Iterator iterator = installedThemes.iterator(); iterator.hasNext();) {
				ThemeInfo ti = (ThemeInfo) iterator.next();
				if (TextUtils.equals(ti.packageName, themePkgName)) {
					packageInstalled = true;
					break;
				}
			}

			if (!packageInstalled) {
				ThemeInfo ti = new ThemeInfo();
				ti.name = app.activityInfo.loadLabel(pm).toString();
				ti.packageName = app.activityInfo.packageName;
				// Only the last path segment of the label names the file: a label "Blue/Night"
				// gives rootPath + "Cache/Night.jpg". Two themes with the same label share one
				// path.
				ti.wallpaperPath = ThemeStoreHelper.rootPath + "Cache/" + new File(ti.name).getName() + ".jpg";
				installedThemes.add(ti);
			}
		}

	}

	private void initView() {
		LayoutInflater.from(activity).inflate(R.layout.play_wallpaper_online_view, this, true);

	}

	@Override
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		// A result holding order "finish" closes the host activity. A result with a URI opens the
		// cropper under the same code 1, so the cropper's result also comes back here.
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				if (data == null)
					return;
				if (data.getStringExtra("order") != null && data.getStringExtra("order").equals("finish")) {
					activity.finish();
				} else {
					if (data.getData() != null) {
						Intent intent = new Intent(activity, WallpaperCropperActivity.class);
						intent.setData(data.getData());
						activity.startActivityForResult(intent, 1);
					}
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.s20.launcher.theme.store.TabView#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle bundle) {
		// The receiver is registered here and unregistered in onDestroy, then nulled so it is
		// unregistered only once.
		activity.registerReceiver(updateReceiver, new IntentFilter("action_theme_install_update"));

		// The scan thread starts before the grid and adapter are set up below.
		new Thread(new ThemeScanTask(this)).start();		
		wallpapers = ThemeStoreHelper.getLocalThumbnails();
		// The ARGB string gives the placeholder a translucent gray.
		placeholder = new ColorDrawable(Color.parseColor("#55666666"));
		photoGrid = (GridView) findViewById(R.id.photo_grid);
		adapter = new LocalWallpaperAdapter(this, null);
		photoGrid.setAdapter(adapter);
		photoGrid.setOnItemClickListener(itemClickListener);
		photoGrid.setOnItemLongClickListener(itemLongClickListener);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.s20.launcher.theme.store.TabView#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		// Clearing the field after unregistering means a second onDestroy does not unregister
		// again.
		if (null != updateReceiver) {
			activity.unregisterReceiver(updateReceiver);
			updateReceiver = null;
		}
	}

	/**
	 * ThemeScan.
	 */
	static void queryThemes(WallpaperLocalView wallpaperLocalView) {
		// The existing list is cleared and reused rather than replaced.
		if (wallpaperLocalView.installedThemes != null) {
			wallpaperLocalView.installedThemes.clear();
		} else {
			wallpaperLocalView.installedThemes = new ArrayList();
		}

		// Any Exception or OutOfMemoryError ends the scan silently and leaves the entries found so
		// far.
		try {
			PackageManager pm = wallpaperLocalView.activity.getPackageManager();

			List<ResolveInfo> infos = pm.queryIntentActivities(new Intent("com.gau.go.launcherex.theme"),0);
			wallpaperLocalView.addThemeInfos(pm, infos);

			infos = pm.queryIntentActivities(new Intent("org.adw.launcher.THEMES"), 0);
			wallpaperLocalView.addThemeInfos(pm, infos);

			infos = pm.queryIntentActivities(new Intent("com.s20.launcher.themes"), 0);
			wallpaperLocalView.addThemeInfos(pm, infos);

			// The last two queries match by category on a MAIN intent instead of by action.
			Intent tmpI = new Intent(Intent.ACTION_MAIN);
			tmpI.addCategory("com.fede.launcher.THEME_ICONPACK");
			infos = pm.queryIntentActivities(tmpI, 0);
			wallpaperLocalView.addThemeInfos(pm, infos);

			tmpI = new Intent(Intent.ACTION_MAIN);
			tmpI.addCategory("com.anddoes.launcher.THEME");
			infos = pm.queryIntentActivities(tmpI, 0);
			wallpaperLocalView.addThemeInfos(pm, infos);
		} catch (Exception e) {
		} catch (OutOfMemoryError e) {
		}
	}

	/**
	 * extract theme wallpaper.
	 */
	static void extractThemeWallpapers(WallpaperLocalView view) {
		boolean sendUpdateBroadcast = false;
		// installedThemes must already be filled by queryThemes, since a null list throws here.
		for (ThemeInfo ti : (List<ThemeInfo>) view.installedThemes) {
			if (extractThemeWallpaper(view, ti)) {
				Uri uri = Uri.fromFile(new File(ti.wallpaperPath));
				// override is true so a re-extracted wallpaper replaces a cached one whose length
				// differs.
				if (WallpaperCropperActivity.cacheWallpaper(view.activity, uri,true)) {
					sendUpdateBroadcast = true;
				}
			}
		}
		if (sendUpdateBroadcast) {
			// update.
			Intent tmpI = new Intent("action_theme_install_update");
			view.activity.sendBroadcast(tmpI);
		}

	}

	

	/**
	 * extract theme wallpaper.
	 * 
	 * @param ti
	 * @return
	 */
	private static boolean extractThemeWallpaper(WallpaperLocalView wallpaperLocalView, ThemeInfo ti) {
		Context c;
		boolean res = false;
		InputStream is = null;
		BufferedOutputStream fos = null;
		FileOutputStream fos1 = null;
		try {
			// A package context ignoring security allows loading another package's resources by
			// name.
			c = wallpaperLocalView.activity.createPackageContext(ti.packageName, Context.CONTEXT_IGNORE_SECURITY);
			Resources r = c.getResources();
			String wallpaper_string_id_name = "theme_wallpaper";

			// The string resource "theme_wallpaper" names the drawable to copy. getIdentifier
			// returns 0 when either name is missing, and then the method returns false.
			int id = r.getIdentifier(wallpaper_string_id_name, "string", ti.packageName);

			if (id > 0) {
				String wallpaper_id_name = r.getString(id);
				int id1 = r.getIdentifier(wallpaper_id_name, "drawable", ti.packageName);
				if (id1 > 0) {
					is = r.openRawResource(id1);
					File wp = new File(ti.wallpaperPath);
					fos1 = new FileOutputStream(wp);
					fos = new BufferedOutputStream(fos1);
					// The first loop writes one byte per pass while at least 1024 bytes are
					// reported available. The second drains the remainder until read returns -1.
					while (is.available() >= 1024) {
						fos.write(is.read());
					}
					int i = 0;
					while ((i = is.read()) != -1) {
						fos.write(i);
					}
					res = true;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (null != is) {
					is.close();
				}
			} catch (IOException e) {
			}
			try {
				if (null != fos) {
					fos.close();
				}
			} catch (IOException e) {
			}
			try {
				if (null != fos1) {
					fos1.close();
				}
			} catch (IOException e) {
			}
		}
		return res;
	}

	static void openWallpaperPicker(WallpaperLocalView wallpaperLocalView) {
		
		int source = SettingStore.getWallpaperSource(wallpaperLocalView.activity);
		// Source 0 opens the in-app picker for a result under code 1. Source 1 shows the system
		// chooser without a result. Any other value opens nothing.
		if(source==0){
			Intent intent = new Intent(Intent.ACTION_SET_WALLPAPER);        
	        intent.setComponent(new ComponentName(wallpaperLocalView.activity.getPackageName(), WallpaperPickerActivity.class.getName()));
			wallpaperLocalView.activity.startActivityForResult(intent, 1);
		}else if(source==1){
			Intent intent = new Intent(Intent.ACTION_SET_WALLPAPER);
			wallpaperLocalView.activity.startActivity(Intent.createChooser(intent,
					wallpaperLocalView.activity.getString(R.string.select_wallpaper)));
		}
	}
}
