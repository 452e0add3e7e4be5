/*
 * Runs a locked-down home screen that shows only the chosen apps, with options guarded by a PIN.
 * onCreate stores the current Wi-Fi and mobile-data states in the "Kids_Zone" preferences, and
 * restoreNetworkState later reads them back. onStart then applies the "config_internet" policy and
 * shows the intro dialog, but only when the kid zone is enabled and the activity was not
 * re-entered through onNewIntent. A registered receiver listens for the times-up broadcast, and
 * onResume shows the time-up dialog again while the overlay is visible. exitKidZone sends a finish
 * broadcast and then kills the process.
 */
package com.s20.kidzone;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Process;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.s20.launcher.cool.R;
import com.s20.launcher.dialog.ThemeDialog;
import com.s20.launcher.setting.store.SettingStore;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class KidZoneActivity extends Activity {
	private boolean fromNewIntent;
	private AppListView appListView;
	View timeUpOverlay;
	private BroadcastReceiver timesUpReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kidzoom_main_activity);
        IntentFilter filter= new IntentFilter();
        filter.addAction("com.s20.kidszone.ACTION_TIMES_UP");
		timesUpReceiver = new TimesUpReceiver(this);
		registerReceiver(timesUpReceiver, filter);
		appListView = (AppListView) findViewById(R.id.applist);
		timeUpOverlay = findViewById(R.id.view);
		timeUpOverlay.setOnClickListener(new TimeUpOverlayClickListener(this));
		ConnectivityManager connectivitymanager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetworkInfo = connectivitymanager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Stores whether Wi-Fi is connected at this moment.
		getSharedPreferences("Kids_Zone", Context.MODE_MULTI_PROCESS).edit().putBoolean("key_wifi_is_enable", wifiNetworkInfo.isConnected()).commit();
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		SharedPreferences.Editor editor = getSharedPreferences("Kids_Zone", Context.MODE_MULTI_PROCESS).edit();
        boolean mobileDataEnabled = false;
        try {
            // getMobileDataEnabled is looked up reflectively. If the lookup or the call fails,
            // false is stored.
            Method method = cm.getClass().getMethod("getMobileDataEnabled");
            mobileDataEnabled = (Boolean) method.invoke(cm);
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.putBoolean("key_gprs_is_enable", mobileDataEnabled).commit();
        if(getSharedPreferences("Kids_Zone", Context.MODE_MULTI_PROCESS).getBoolean("air_plane_mode", false)) {
        	NetworkSwitch.saveAirplaneState(this);
        }
		// Force the overflow menu button to be shown
		try {
			ViewConfiguration config = ViewConfiguration.get(this);
			// The field is static, so the config instance passed to setBoolean is ignored. Setting
			// it to false makes the framework act as if there is no hardware menu key.
			Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
			if (menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
       	MenuInflater inflater = getMenuInflater();
    	inflater.inflate(R.menu.kidzone_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    
	@Override
	protected void onDestroy() {
		if (timesUpReceiver != null) {
			unregisterReceiver(timesUpReceiver);
		}
		super.onDestroy();
	}

	/**
	 * Search is always swallowed. Back is swallowed only while the kid zone is enabled, so it
	 * cannot close this screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_SEARCH
				|| (keyCode == KeyEvent.KEYCODE_BACK && SettingStore
						.isKidZoneEnabled(this))) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		setIntent(intent);
		// Once set, this flag stays true for this instance, so every later onStart skips the
		// network policy and the dialogs.
		fromNewIntent = true;
		super.onNewIntent(intent);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Neither option acts directly; each is wrapped in the PIN dialog first.
		switch (item.getItemId()) {
		case R.id.unlock:
			showActionDialog(new UnlockAction(this));
			break;
		case R.id.setting:
			showActionDialog(new SettingAction(this));
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (appListView != null) {
			// Runs on each resume so changes made in the app chooser show up on return.
			appListView.refreshAppList();
			KidZoneService.requestReloadUnlimitApps(this);
		}
		// If the overlay is still visible, the time-up dialog is shown again, because the earlier
		// one may have been dismissed while the activity was away.
		if (timeUpOverlay.getVisibility() == View.VISIBLE) {
			showTimeUpDialog();
		}
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (fromNewIntent) {
			return;
		}
		if (SettingStore.isKidZoneEnabled(this)) {
			KidZoneService.start(this);
			SharedPreferences settings = PreferenceManager
					.getDefaultSharedPreferences(this);
			// The policy is stored as a string. A non-numeric value throws NumberFormatException.
			// Any number other than 0, 1 or 2 leaves the network untouched; for example "2" turns
			// Wi-Fi on and mobile data off.
			int configInternet = Integer.parseInt(settings.getString(
					"config_internet", "0"));
			switch (configInternet) {
			case 0: // disable all
				((WifiManager) getSystemService(Context.WIFI_SERVICE))
						.setWifiEnabled(false);
				NetworkSwitch.setMobileDataEnabled(this, false);
				break;
			case 1: // enable all
				((WifiManager) getSystemService(Context.WIFI_SERVICE))
						.setWifiEnabled(true);
				NetworkSwitch.setMobileDataEnabled(this, true);
				break;
			case 2: // enable wifi
				((WifiManager) getSystemService(Context.WIFI_SERVICE))
						.setWifiEnabled(true);
				NetworkSwitch.setMobileDataEnabled(this, false);
				break;
			default:
				break;
			}
			if(settings.getBoolean("air_plane_mode", false)) {
				// The current airplane state is saved before airplane mode is forced on, so
				// restoreNetworkState can put it back.
				NetworkSwitch.saveAirplaneState(this);
				NetworkSwitch.setAirplaneMode(this, true);
			}
			SharedPreferences pref = getSharedPreferences("Kids_Zone", Context.MODE_MULTI_PROCESS);
			String selectedKey = pref.getString("key_applist_selected", "");
			// The default of "" means no apps have been chosen, and in that case the intro is
			// shown even when this is not the first run.
			showIntroDialog(selectedKey.equals(""));
		} else {
			ThemeDialog dialog = new ThemeDialog(this);
			dialog.setTitleRes(R.string.notice);
			dialog.setMessageRes(R.string.tip_for_enable_kidzone);
			// Touching outside cannot dismiss this notice; only its button can.
			dialog.setPositiveButton(R.string.confirm, new StartCancelListener(this, dialog));
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}

	/**
	 * The action is not run here. It is passed, together with the dialog, to the PIN pad's
	 * listener.
	 */
	final void showActionDialog(KidZoneAction action) {
		ThemeDialog dialog = new ThemeDialog(this);
		PinPadView pinPadView = new PinPadView(this);
		pinPadView.setListener(new PinConfirmListener(this, action, dialog));
		FrameLayout customLayout = (FrameLayout) dialog
				.findViewById(R.id.custom);
		customLayout.setVisibility(View.VISIBLE);
		customLayout.addView(pinPadView);
		dialog.show();
	}

    private void showIntroDialog(boolean unconditionally) {
        SharedPreferences settings = getSharedPreferences(
                "Kids_Zone", MODE_MULTI_PROCESS);
        // Defaults to true, so the intro is shown on the first run when the key has never been
        // written.
        boolean firstLaunch = settings.getBoolean("key_first_running",
                true);
        if (firstLaunch || unconditionally) {
            ThemeDialog dialog = new ThemeDialog(this);
            dialog.setTitleRes(R.string.tip);
            dialog.setMessageRes(R.string.tip_for_introduce);
            dialog.setPositiveButton(R.string.confirm, new IntroConfirmListener(
                    this, settings, dialog));
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

   final void showTimeUpDialog() {
		ThemeDialog dialog = new ThemeDialog(this);
		dialog.setTitleRes(R.string.time_up_dialog_title);
		dialog.setMessageRes(R.string.time_up_dialog_msg);
		dialog.setNegativeButton(R.string.time_up_unlock, new TimeUpUnlockListener(this, dialog));
		dialog.show();
	}
	
	public static void start(Context context) {
		Intent intent = new Intent(context, KidZoneActivity.class);
		// Needed because the caller may be a non-Activity context with no task to start into.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Sets mobile data and Wi-Fi to the same value.
	 */
	static void setNetworkEnabled(KidZoneActivity activity, boolean enabled) {
		NetworkSwitch.setMobileDataEnabled(activity, enabled);
		WifiManager wifiManager = (WifiManager) activity
				.getSystemService(Context.WIFI_SERVICE);
		wifiManager.setWifiEnabled(enabled);
	}

	static void restoreNetworkState(KidZoneActivity activity) {
		// This reads the value onCreate stored; it defaults to off when the key is missing.
		boolean gprsEnabled = activity.getSharedPreferences(
				"Kids_Zone", KidZoneActivity.MODE_MULTI_PROCESS)
				.getBoolean("key_gprs_is_enable", false);
		NetworkSwitch.setMobileDataEnabled(activity, gprsEnabled);
		boolean wifiEnabled = NetworkSwitch.getSavedWifiEnabled(activity);
		WifiManager wifiManager = (WifiManager) activity
				.getSystemService(Context.WIFI_SERVICE);
		wifiManager.setWifiEnabled(wifiEnabled);	
		// Airplane mode is restored only when the option is on, using the saved state, which
		// defaults to off.
		if(activity.getSharedPreferences(
				"Kids_Zone", KidZoneActivity.MODE_MULTI_PROCESS)
				.getBoolean("air_plane_mode", false)) {
			boolean airplaneEnabled = activity.getSharedPreferences(
					"Kids_Zone", KidZoneActivity.MODE_MULTI_PROCESS)
					.getBoolean("key_airplane_is_enable", false);
			NetworkSwitch.setAirplaneMode(activity, airplaneEnabled);
		}
	}

	static void exitKidZone(KidZoneActivity kidZoneActivity) {
			// The broadcast must go out first, because nothing after killProcess runs.
			kidZoneActivity.sendBroadcast(new Intent("com.s20.launcher.ACTION_KIDZONE_FINISH"));
			Process.killProcess(Process.myPid());
	}
}
