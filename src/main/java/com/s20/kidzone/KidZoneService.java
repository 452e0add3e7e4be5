/*
 * Keeps a kid-mode allow-list of package names and runs a repeating check while kid mode is on.
 * The list always holds this app's own package, "android" and "com.android.vending", plus the
 * package of each component saved under key_applist_selected in the "Kids_Zone" preferences.
 * onCreate builds the list and registers two receivers for the app's own broadcast actions. Each
 * plain start registers the Wi-Fi/connectivity receiver once, takes a screen-dim wake lock and
 * posts a new ForegroundCheckTask on the main-thread handler. onDestroy undoes all of this, and
 * isPackageAllowed is the lookup other classes use against the list.
 */
package com.s20.kidzone;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;

import java.util.ArrayList;
import java.util.Iterator;

public class KidZoneService extends Service {
    /**
     * Replaced on every plain start and released both before replacement and in onDestroy.
     */
    PowerManager.WakeLock wakeLock;
    ActivityManager activityManager;

    Handler handler;
    Runnable task;
    /**
     * Raw list of package-name strings; it may hold duplicates, which do not affect lookups.
     */
    ArrayList allowedPackages;
    private GameBeginReceiver gameBeginReceiver;
    private TempleSettingReceiver templeSettingReceiver;

    private void loadAllowedPackages() {
        String[] entries;
        // A fresh list is built rather than cleared, so apps removed from the selection disappear
        // on reload while the three fixed entries are always present, even with no saved
        // selection.
        allowedPackages = new ArrayList();
        allowedPackages.add(getPackageName());
        allowedPackages.add("android");
        allowedPackages.add("com.android.vending");
        // Same preferences file and key that KidzoneAppSelectActivity writes after the user picks
        // apps.
        SharedPreferences sharedPrefs = getSharedPreferences("Kids_Zone", Context.MODE_MULTI_PROCESS);
        String listKey = sharedPrefs.getString("key_applist_selected", null);
        if (listKey != null) {
            // Entries are flattened component names separated by ';'
            entries = listKey.split(";");
            for (int i = 0; i < entries.length; i++) {
                // Skips empty pieces, e.g. ";com.example/.Main" splits into "" and
                // "com.example/.Main".
                if (entries[i].equals(""))
                    continue;
                ComponentName component = ComponentName.unflattenFromString(entries[i]);
                // Only the package part is kept, so "com.example/.Main" adds "com.example" and any
                // activity of that package then matches.
                allowedPackages.add(component.getPackageName());
            }
        }
    }

    /**
     * The extra makes onStartCommand only reload the list and return START_NOT_STICKY, leaving the
     * wake lock and task untouched; if the service is not running, the system creates it first.
     */
    public static void requestReloadUnlimitApps(Context context) {
        Intent it = new Intent(context, KidZoneService.class);
        it.putExtra("extra_reload_unlimit_apps", true);
        context.startService(it);
    }

    public static void start(Context context) {
        Intent it = new Intent(context, KidZoneService.class);
        context.startService(it);

    }

    public static void stop(Context context) {
        Intent it = new Intent(context, KidZoneService.class);
        context.stopService(it);
    }

    /**
     * Linear, case-sensitive exact match; a null packageName never matches and returns false.
     */
    static boolean isPackageAllowed(KidZoneService kidZoneService, String packageName) {
        Iterator iterator = kidZoneService.allowedPackages.iterator();
        while (iterator.hasNext()) {
            String allowPackage = (String) iterator.next();
            if (!allowPackage.equals(packageName))
                continue;
            return true;
        }
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; callers use the start, stop and reload helpers.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        handler = new Handler();
        loadAllowedPackages();
        IntentFilter intentFilter = new IntentFilter("com.s20.kidszone.ACTION_GAME_BEGINE");
        registerReceiver(gameBeginReceiver = new GameBeginReceiver(this), intentFilter);
        intentFilter = new IntentFilter("com.s20.kidszone.ACTION_TEMPLE_SETTING");
        registerReceiver(templeSettingReceiver = new TempleSettingReceiver(this), intentFilter);
    }

    /**
     * Clears the running flag; a null service throws NullPointerException first.
     */
    static void deactivate(KidZoneService kidZoneService) {
        if (kidZoneService == null)
            throw new NullPointerException();
        try {
            kidZoneService.running = false;
        } catch (Exception exception) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(task);
        handler.removeCallbacks(gameBeginReceiver);
        try {
            running = false;
        } catch (Exception exception) {
        }
        // This receiver exists only after the first onStartCommand, while the other two are always
        // registered in onCreate and so are unregistered without a check.
        if (switchLockReceiver != null)
            unregisterReceiver(switchLockReceiver);
        unregisterReceiver(gameBeginReceiver);
        unregisterReceiver(templeSettingReceiver);
        // Releasing a lock that is not held throws, hence the isHeld check.
        if (wakeLock != null && wakeLock.isHeld())
            wakeLock.release();
        stopSelf();
    }

    private SwitchLockReceiver switchLockReceiver;
    boolean running = false;
    boolean enabled = false;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // Reload-only path: the wake lock and check task are not restarted.
            if (intent.getBooleanExtra("extra_reload_unlimit_apps", false)) {
                loadAllowedPackages();
                return START_NOT_STICKY;
            }
        }
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // The network lock acts only while kid mode runs.
        if (switchLockReceiver == null) {
            switchLockReceiver = new SwitchLockReceiver();
            IntentFilter lockFilter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
            lockFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(switchLockReceiver, lockFilter);
        }

        // A new lock and task are created on every plain start. The previous lock is released
        // first, so only one is held; the last lock and task are removed in onDestroy.
        if (wakeLock != null && wakeLock.isHeld())
            wakeLock.release();
        // Acquired with no timeout, so the screen stays on (dimmed) until release.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "kids_lock");
        wakeLock.acquire();
        task = new ForegroundCheckTask(this, powerManager);

        // The handler was created in onCreate on the main thread, so the task runs there.
        handler.post(task);

        // The default result is sticky, so after a kill the system may restart the service with a
        // null intent, which the check above tolerates.
        return super.onStartCommand(intent, flags, startId);
    }
}
