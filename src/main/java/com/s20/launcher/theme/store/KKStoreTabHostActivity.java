/*
 * Hosts the store's theme and wallpaper tabs in a TabActivity with a RadioGroup of tab buttons.
 * onCreate calls StoreConfig.setup before the superclass and colors the status bar. It then reads
 * the show_dialog_key extra, starts a StoreLoadTask and, on Android 6.0 and later, may show a
 * storage-permission prompt. The static helpers take the activity as agent: one rebuilds the
 * options menu saved in onCreateOptionsMenu, and the other scales the tab icons. onResume may show
 * an icon-pack tip. onDestroy cancels the load task and, in one case, schedules the process to be
 * killed.
 */
package com.s20.launcher.theme.store;

import android.Manifest;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.s20.launcher.Launcher;
import com.s20.launcher.cool.R;
import com.s20.launcher.theme.store.config.StoreConfig;
import com.s20.launcher.util.AppStateUtils;
import com.umeng.analytics.MobclickAgent;
import external.dialogs.core.PromptDialog;

import java.util.List;

public class KKStoreTabHostActivity extends TabActivity {
    RadioGroup tabGroup;
    TabHost tabHost;
    String tabName;
    Toolbar toolbar;
	/**
	 * Created and started in onCreate; cancelled and cleared in onDestroy.
	 */
	private StoreLoadTask loadTask;
    /**
     * Null until onCreateOptionsMenu runs; until then updateGooglePlayItem does nothing.
     */
    private Menu optionsMenu;
    private float iconScale;
    /**
     * Set from the intent extra and reset to false after the tip is shown, so later resumes rely
     * only on the stored first-time flag.
     */
    public boolean showFirstDialog;

    static void updateGooglePlayItem(KKStoreTabHostActivity agent, boolean show) {
        if (agent.optionsMenu != null) {
            // Clearing first keeps the menu to at most this one item; when show is false, the menu
            // is left empty.
            agent.optionsMenu.clear();
            if (show) {
                MenuItem item = agent.optionsMenu.add(agent.getString(R.string.menu_google_play));
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.setIcon(R.drawable.pick_google_play);
            }
        }
    }

    static void scaleTabIcons(KKStoreTabHostActivity agent) {
        Resources res = agent.getResources();
        float iconSize = res.getDimension(R.dimen.app_icon_size);
        // Example: if app_icon_size is 48 and app_icon_size_large is 64, scale is 0.75, so a
        // drawable 96 px wide gets bounds 72 px wide.
        float scale = iconSize / res.getDimension(R.dimen.app_icon_size_large);
        agent.iconScale = scale;

        Drawable themeIcon = res.getDrawable(R.drawable.play_theme_tab_selector);
        // setBounds is required because setCompoundDrawables draws using the drawable's current
        // bounds rather than its intrinsic size.
        themeIcon.setBounds(0, 0, (int) (themeIcon.getMinimumWidth()*scale), (int) (themeIcon.getMinimumHeight() * scale));
        RadioButton rb = (RadioButton) agent.findViewById(R.id.theme_tab);
        rb.setCompoundDrawables(null, themeIcon, null, null);

        Drawable wallpaperIcon = res.getDrawable(R.drawable.play_wallpaper_tab_selector);
        wallpaperIcon.setBounds(0, 0, (int) (wallpaperIcon.getMinimumWidth()*scale), (int) (wallpaperIcon.getMinimumHeight() * scale));
        rb = (RadioButton) agent.findViewById(R.id.wallpaper_tab);
        rb.setCompoundDrawables(null, wallpaperIcon, null, null);
    }

    /**
     * The tab name is added only when non-null, and FLAG_ACTIVITY_NEW_TASK lets this start from a
     * context that is not an Activity.
     */
    public static void startTabHost(Context context, String selectedTab,boolean showFirstDialog) {
        Intent intent = new Intent(context, KKStoreTabHostActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("show_dialog_key", showFirstDialog);
        if (selectedTab != null) {
            intent.putExtra("EXTRA_TAB_STRING", selectedTab);
        }
        context.startActivity(intent);
    }

	public static void startTabHostWithTransition(Context context, String selectedTab,boolean showFirstDialog, View v) {
		Intent intent = new Intent(context, KKStoreTabHostActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("show_dialog_key", showFirstDialog);
		// The cast requires the caller's context to be the Launcher activity.
		Launcher launcher = (Launcher)context;
		launcher.launchFromView(v, intent,null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        StoreConfig.setup(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.play_main_activity);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        	Window window = getWindow();
        	// Clearing the translucent flag and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS are both
        	// needed for setStatusBarColor to take effect.
        	window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        	window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        	window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        if (getIntent() != null) {
			showFirstDialog = getIntent().getBooleanExtra("show_dialog_key", false);
		}
		loadTask = new StoreLoadTask(this);
        loadTask.execute();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {  //android 23
			int pReadExternalStorage = checkSelfPermission((Manifest.permission.READ_EXTERNAL_STORAGE));
			int pWRITEExternalStorage = checkSelfPermission((Manifest.permission.WRITE_EXTERNAL_STORAGE));
			if (pReadExternalStorage != PackageManager.PERMISSION_GRANTED
					|| pWRITEExternalStorage != PackageManager.PERMISSION_GRANTED) {
				// The prompt is skipped only when the read permission wants a rationale and the
				// write permission does not. Example: both false, as on a first run, shows it;
				// both true also shows it; true and false skips it.
				if (!(shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE) && !shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
					PromptDialog dialog = new PromptDialog(this);
					dialog.setContent(R.string.request_permission_toast);
					dialog.setCancelable(false);
					dialog.setPositiveText(R.string.got_it);
					dialog.setCallback(new PermissionListener(this));
					dialog.show();
				}
			}
		}

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Keeps the menu so the static helper can fill it later. Returning true displays it even
        // while it is empty.
        optionsMenu = menu;
        return true;
    }

    @Override
    protected void onDestroy() {
        // Stays empty if no running process has this pid.
        String processName = "";
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> procList = mActivityManager.getRunningAppProcesses();
        if (null != procList) {
            for (RunningAppProcessInfo procInfo : procList) {
                if (procInfo.pid == pid) {
                    processName = procInfo.processName;

                    break;
                }
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {     //android 23
			int pReadExternalStorage = checkSelfPermission((Manifest.permission.READ_EXTERNAL_STORAGE));
			int pWRITEExternalStorage = checkSelfPermission((Manifest.permission.WRITE_EXTERNAL_STORAGE));
			if ((pReadExternalStorage != PackageManager.PERMISSION_GRANTED
					|| pWRITEExternalStorage != PackageManager.PERMISSION_GRANTED) && !TextUtils.equals(processName, getPackageName())) {
				MobclickAgent.onKillProcess(this.getApplicationContext());
				View rootView = null;
				if (getWindow() != null) {
					rootView = getWindow().getDecorView();
				}
				if (null != rootView) {
					// The kill is deferred 1500 ms through the decor view. Without a window, the
					// process is killed immediately.
					rootView.postDelayed(new KillProcessRunnable(this), 1500);
				} else {
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			}
		}

		if (loadTask != null){
			// cancel(true) allows the task's thread to be interrupted if it is running.
			loadTask.cancel(true);
			loadTask = null;
		}

        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Google Play item is matched by its title, because updateGooglePlayItem adds it
        // without an id.
        if (getString(R.string.menu_google_play).equals(item.getTitle())) {
            // Opens the Play Store's browser activity only when its package is installed;
            // otherwise a toast is shown.
            if (AppStateUtils.isAppInstalled(this, "com.android.vending")) {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_MAIN);
                ComponentName cn = new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity");
                intent.setComponent(cn);
                KKStoreTabHostActivity.this.startActivity(intent);
            } else {
                Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
            }
        }
        return true;
    }

	@Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // For request 123 only the first result is checked. A grant broadcasts
        // ACTION_UNINSTALLED_THEME, while a denial or an empty result shows a toast and closes the
        // activity.
        if (requestCode == 123) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                sendBroadcast(new Intent(ThemeOnlineView.ACTION_UNINSTALLED_THEME));
            } else {
                Toast.makeText(KKStoreTabHostActivity.this, R.string.request_permission_fail, Toast.LENGTH_LONG).show();
                finish();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        // Any exception from the preferences or the dialog is caught, so super.onResume is still
        // reached.
        try {
            // 弹出dialog利用sharePreference,只在首次或intent要求时弹出
            SharedPreferences sharepre = this.getSharedPreferences("Icon_Dialog", Context.MODE_PRIVATE);
            if(sharepre.getBoolean("is_first_dialog",true) || showFirstDialog) {
                // The first-time flag is cleared with commit before the dialog is shown, so it is
                // saved synchronously. Because of this, the tip appears again only when the intent
                // asks for it.
                sharepre.edit().putBoolean("is_first_dialog",false).commit();
                PromptDialog dialog = new PromptDialog(this);
                dialog.setTitle(R.string.tip_about_icon_packs);
                dialog.setContent(R.string.icon_packs_prompt);
                dialog.setPositiveText(R.string.got_it);
                dialog.show();
                if(showFirstDialog){
                    showFirstDialog = false;
                }
            }
		}catch (Exception e){
			e.printStackTrace();

		}
        super.onResume();
    }

}
