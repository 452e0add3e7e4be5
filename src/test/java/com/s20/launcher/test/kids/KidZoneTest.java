/*
 * Tests kid mode end to end. It covers choosing apps, the config screen, entering kid mode, the
 * play-time limit, the PIN-guarded menu, and KidZoneService, which watches the top task and the
 * network. Most state goes through the "Kids_Zone" preferences. The chosen apps are stored there
 * as flattened component names, each ended by ';', and the play time in config_time is in minutes.
 * The helpers find a view by its exact text and type a PIN into the dialog that a menu action
 * opens.
 */
package com.s20.launcher.test.kids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.s20.kidzone.KidZoneService;
import com.s20.launcher.ChoseAppsActivity;
import com.s20.launcher.cool.R;
import com.s20.launcher.test.Starter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class KidZoneTest {
    private static final String KIDS = "com.s20.kidzone.";
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences kidsZone = app.getSharedPreferences("Kids_Zone", Context.MODE_PRIVATE);
    private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);

    /**
     * Depth-first search in child order that returns the first TextView whose text equals the
     * given string, or null if none matches.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Opens the menu action's PIN pad and types the PIN. */
    private static void enterPin(Activity kidScreen, int menuId, String pin) {
        // The menu item is sent straight to onOptionsItemSelected; the PIN pad is then the most
        // recently shown dialog.
        kidScreen.onOptionsItemSelected(new RoboMenuItem(menuId));
        View pad = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Each digit is a view whose text is that one character, so a PIN is typed by tapping
        // those views in order.
        for (char c : pin.toCharArray()) find(pad, String.valueOf(c)).performClick();
        find(pad, "OK").performClick();
        Starter.idle();
    }

    @Test
    public void chosenAppsAreSavedAndShownInTheGrid() throws Exception {
        Starter.installApp("Game", "com.ex.game", "com.ex.game.Main");
        Starter.Report r = Starter.start(KIDS + "KidzoneAppSelectActivity", null, null, null);
        GridView grid = r.activity.findViewById(R.id.grid_view);
        // Before any choice the grid holds one item, and after one app is chosen it holds two.
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult chooser = shadowOf(r.activity).getNextStartedActivityForResult();
        // The chooser is started for a result with request code 70, then run for real so its
        // output can be checked.
        assertEquals(70, chooser.requestCode);
        ChoseAppsActivity choose = Robolectric.buildActivity(ChoseAppsActivity.class, chooser.intent).setup().get();
        ListView apps = choose.findViewById(R.id.list);
        // Rows of the chooser list are app labels, so the row whose item is "Game" is the one
        // tapped.
        for (int i = 0; i < apps.getCount(); i++) if ("Game".equals(apps.getItemAtPosition(i))) apps.performItemClick(null, i, i);
        choose.findViewById(R.id.ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        // The chosen app comes back as "com.ex.game/.Main;", the same format the other tests write
        // to key_applist_selected.
        assertEquals("com.ex.game/.Main;", shadowOf(choose).getResultIntent().getStringExtra("intent_key_apps"));
        shadowOf(r.activity).receiveResult(chooser.intent, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        // The grid is read again only after a pause and resume, and that is when the new count
        // shows.
        r.activityController.pause().resume();
        assertEquals(2, grid.getAdapter().getCount());
    }

    @Test
    public void settingsAreSavedWhereKidModeReadsThemAndMoreAppsNeedsPro() throws Exception {
        PreferenceActivity config = (PreferenceActivity) Starter.start(KIDS + "KidzoneConfigActivity", null, null, null).activity;
        ListPreference internet = (ListPreference) config.findPreference("config_internet");
        // Acts like a user's pick: the value is set only if the change listener accepts it, and
        // the saved value must then appear in Kids_Zone.
        if (internet.getOnPreferenceChangeListener().onPreferenceChange(internet, "2")) internet.setValue("2");
        assertEquals("2", kidsZone.getString("config_internet", null));
        CheckBoxPreference airplane = (CheckBoxPreference) config.findPreference("air_plane_mode");
        airplane.performClick(config.getPreferenceScreen());
        assertTrue(kidsZone.getBoolean("air_plane_mode", false));
        android.preference.Preference more = config.findPreference("kidzone_more_apps");
        // The more-apps entry uses the pro layout, and tapping it opens the upgrade activity.
        assertEquals(R.layout.preference_layout_pro, more.getLayoutResource());
        more.performClick(config.getPreferenceScreen());
        assertEquals("com.s20.ad.billing.UpgradePrimeDialogActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void enteringKidModeLocksTheNetworkStartsTheGuardAndShowsTheIntroOnce() throws Exception {
        Starter.Report r = Starter.start(KIDS + "KidZoneActivity", null, null, null);
        assertFalse(wifi.isWifiEnabled());
        // At least one started service must lack the reload extra; elsewhere in these tests, the
        // plain start is the one that makes the service lock the network.
        assertTrue(r.startedServices.stream().anyMatch(i -> !i.hasExtra("extra_reload_unlimit_apps")));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(r.texts.contains(app.getString(R.string.tip_for_introduce)));
        // The back key must be consumed, and the kid screen must stay open.
        assertTrue(r.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(r.activity.isFinishing());
    }

    @Test
    public void disabledKidModeOnlyShowsTheNotice() throws Exception {
        // With pref_kidzone_enable off in the default preferences, only the notice shows, Wi-Fi is
        // left on, and every service start carries the reload extra.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_kidzone_enable", false).commit();
        Starter.Report r = Starter.start(KIDS + "KidZoneActivity", null, null, null);
        assertTrue(r.texts.contains(app.getString(R.string.tip_for_enable_kidzone)));
        assertTrue(wifi.isWifiEnabled());
        assertTrue(r.startedServices.stream().allMatch(i -> i.hasExtra("extra_reload_unlimit_apps")));
    }

    @Test
    public void aTappedGameStartsAndItsPlayTimeRunsOut() throws Exception {
        Starter.installApp("Game", "com.ex.game", "com.ex.game.Main");
        kidsZone.edit().putString("key_applist_selected", "com.ex.game/.Main;").putString("config_time", "15").commit();
        Starter.Report r = Starter.start(KIDS + "KidZoneActivity", null, null, null);
        // With config_time "15", the play time ends after 15 minutes; the service is started by
        // the test before the game is tapped.
        Robolectric.buildService(KidZoneService.class).create().startCommand(0, 1);
        ((GridView) r.activity.findViewById(R.id.grid_view)).performItemClick(null, 0, 0);
        assertEquals("com.ex.game", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "com.s20.kidszone.ACTION_GAME_BEGINE"
                .equals(i.getAction()) && "com.ex.game".equals(i.getStringExtra("extra_game_package"))));
        // At 14 minutes the view is still GONE; one more minute makes it VISIBLE and shows the
        // time-up dialog.
        ShadowLooper.idleMainLooper(14, TimeUnit.MINUTES);
        assertEquals(View.GONE, r.activity.findViewById(R.id.view).getVisibility());
        ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
        assertEquals(View.VISIBLE, r.activity.findViewById(R.id.view).getVisibility());
        Dialog timeUp = ShadowDialog.getLatestDialog();
        assertTrue(Starter.Report.textsOf(timeUp.getWindow().getDecorView()).contains(app.getString(R.string.time_up_dialog_title)));
    }

    @Test
    public void onlyTheRightPinUnlocksOrOpensTheSettings() throws Exception {
        Activity kidScreen = Starter.start(KIDS + "KidZoneActivity", null, null, null).activity;
        // The wrong PIN "0000" must send no broadcast; "1234" from the setting action opens the
        // settings screen.
        enterPin(kidScreen, R.id.unlock, "0000");
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
        enterPin(kidScreen, R.id.setting, "1234");
        assertEquals(KIDS + "KidzoneSettingActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // This flag records that Wi-Fi was on, so unlocking must turn it back on, send the finish
        // broadcast and stop the service.
        kidsZone.edit().putBoolean("key_wifi_is_enable", true).commit();
        enterPin(kidScreen, R.id.unlock, "1234");
        assertEquals("com.s20.launcher.ACTION_KIDZONE_FINISH", shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertTrue(wifi.isWifiEnabled());
        assertEquals(KIDS + "KidZoneService", shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void theGuardBringsKidModeBackOverAppsNotChosen() {
        ServiceController<KidZoneService> service = Robolectric.buildService(KidZoneService.class).create().startCommand(0, 1);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName("com.ex.game", "com.ex.game.Main");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        // After one second, the non-chosen top app makes the service bring KidZoneActivity back.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(KIDS + "KidZoneActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        kidsZone.edit().putString("key_applist_selected", "com.ex.game/.Main;").commit();
        // Once the app is in the chosen list, a start with the reload extra makes the service
        // accept it; null below means that nothing else was started.
        service.withIntent(new Intent().putExtra("extra_reload_unlimit_apps", true)).startCommand(0, 2);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(shadowOf(app).getNextStartedActivity());
        service.destroy();
    }

    @Test
    public void theNetworkLockActsOnlyWhileKidModeRuns() {
        Intent enabling = new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra("wifi_state", WifiManager.WIFI_STATE_ENABLING);
        // A start that carries only the reload extra leaves Wi-Fi alone. After a plain start, the
        // same enabling broadcast turns Wi-Fi off.
        ServiceController<KidZoneService> service = Robolectric.buildService(KidZoneService.class,
                new Intent().putExtra("extra_reload_unlimit_apps", true)).create().startCommand(0, 1);
        app.sendBroadcast(enabling);
        Starter.idle();
        assertTrue(wifi.isWifiEnabled());
        service.withIntent(new Intent()).startCommand(0, 2);
        app.sendBroadcast(enabling);
        Starter.idle();
        assertFalse(wifi.isWifiEnabled());
        // With key_gprs_is_enable set, a lost mobile connection must leave mobile data enabled.
        kidsZone.edit().putBoolean("key_gprs_is_enable", true).commit();
        NetworkInfo mobileLost = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, mobileLost));
        Starter.idle();
        assertTrue(((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).isDataEnabled());
    }

    @Test
    public void aStoppedGuardLetsTheScreenSleepAndLeavesNothingBehind() {
        ServiceController<KidZoneService> service = Robolectric.buildService(KidZoneService.class).create().startCommand(0, 1);
        // A second start must release the first wake lock; after destroy no lock is held, and no
        // receiver from the kid-zone package stays registered.
        PowerManager.WakeLock first = ShadowPowerManager.getLatestWakeLock();
        service.startCommand(0, 2);
        assertFalse(first.isHeld());
        kidsZone.edit().putString("config_time", "15").commit();
        app.sendBroadcast(new Intent("com.s20.kidszone.ACTION_GAME_BEGINE"));
        Starter.idle();
        service.destroy();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertTrue(shadowOf(app).getRegisteredReceivers().stream().noneMatch(w -> w.broadcastReceiver.getClass().getName().startsWith(KIDS)));
        // The game-begin broadcast was sent with a 15-minute limit, yet after destroy no times-up
        // broadcast may follow once that time passes.
        ShadowLooper.idleMainLooper(15, TimeUnit.MINUTES);
        assertTrue(shadowOf(app).getBroadcastIntents().stream().noneMatch(i -> "com.s20.kidszone.ACTION_TIMES_UP".equals(i.getAction())));
    }
}
