/*
 * Checks the notification toolbar built by two services, LauncherService and the older
 * NotificationToolbarService: which tools it shows, what its buttons do, how Wi-Fi and battery
 * changes reach it, and how it is torn down. Services are started with ACTION and an integer
 * operation in the OP extra. On LauncherService, 100 builds the toolbar, 101 removes it, 1 opens
 * the editor and 0 boosts. The older service builds with 8 and stops itself with 9. Tests read
 * notification 110 back by inflating its views, and tap a button by clicking the inflated view and
 * delivering the resulting service intent to the running service.
 */
package com.s20.launcher.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.s20.launcher.Launcher;
import com.s20.launcher.ToolbarReceiver;
import com.s20.launcher.cool.R;
import com.s20.notificationtoolbar.NotificationToolbarMoreActivity;
import com.s20.notificationtoolbar.NotificationToolbarService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NotificationToolbarTest {
    /**
     * ACTION and OP are package-visible because NotificationToolbarMoreActivityTest reads the
     * rebuild operation from started service intents.
     */
    static final String ACTION = "com.s20.launcher.ACTION_NOTIFICATION_TOOLBAR";
    static final String OP = "extra_tools_notify_operation";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Starts the named service with ACTION and the operation as an int extra, for example
     * OP:int=100 to build the toolbar.
     */
    static Starter.Report start(String service, int op) throws Exception {
        return Starter.start(service, ACTION, null, OP + ":int=" + op);
    }

    /** The toolbar as the notification shade shows it. */
    static View toolbar() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Inflates the views of notification 110 into a new FrameLayout, so each call reflects the
        // latest posted notification. Clicking these views sends the intents stored in them, which
        // tap relies on.
        return shadowOf(nm).getNotification(110).contentView.apply(app, new FrameLayout(app));
    }

    /** Taps a toolbar button and hands the intent it sends to the running service. */
    private Intent tap(Starter.Report r, int parentId) {
        // parentId is a slot's parent layout id, such as tools_notify_parent1 for the first slot.
        toolbar().findViewById(parentId).performClick();
        Intent sent = shadowOf(app).getNextStartedService();
        // Hands the sent intent to the same service instance through its controller, as the system
        // would for a service already running.
        r.serviceController.withIntent(sent).startCommand(0, 2);
        // Lets work posted by the service finish, so the toolbar is re-posted before the caller
        // reads it.
        Starter.idle();
        return sent;
    }

    /**
     * Writes the tool list with commit so it is stored before the service reads it. Each entry
     * ends in a semicolon and is either a TAB_ key or an app as package/.Class, for example
     * "TAB_WIFI;com.example.notes/.Main;".
     */
    private void setTools(String tools) {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("pref_notification_toolbar_more", tools).commit();
    }

    @Test
    public void showsTheDefaultToolsWithTheBatteryLevel() throws Exception {
        // A battery capacity of 55 shows as "55%" in the third default slot.
        shadowOf(app.getSystemService(BatteryManager.class))
                .setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 55);
        Starter.Report r = start("com.s20.launcher.LauncherService", 100);
        // The toolbar notification is posted on the "Toolbar" channel.
        assertEquals("Toolbar", r.notifications.get(0).getChannelId());
        // With no stored tools, the five defaults appear.
        assertEquals(Arrays.asList("All apps", "CPU", "55%", "Cleaner", "Boost"), r.texts);
    }

    @Test
    public void showsTheStoredToolsAndApps() throws Exception {
        // The stored app entry shows as "Notes" only because that app is installed first.
        Starter.installApp("Notes", "com.example.notes", "com.example.notes.Main");
        setTools("TAB_WIFI;TAB_DATA;com.example.notes/.Main;");
        Starter.Report r = start("com.s20.launcher.LauncherService", 100);
        assertEquals(Arrays.asList("Wi-Fi", "Data", "Notes"), r.texts);
    }

    @Test
    public void eachButtonDoesItsJob() throws Exception {
        Starter.installApp("Notes", "com.example.notes", "com.example.notes.Main");
        setTools("TAB_WIFI;TAB_DATA;TAB_ALL_APPS;com.example.notes/.Main;");
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi starts off so the tap can be seen turning it on.
        wifi.setWifiEnabled(false);
        Starter.Report r = start("com.s20.launcher.LauncherService", 100);

        // The Wi-Fi button's intent targets LauncherService itself. Handling it turns Wi-Fi on and
        // redraws the icon in its on state.
        assertEquals("com.s20.launcher.LauncherService", tap(r, R.id.tools_notify_parent1).getComponent().getClassName());
        assertTrue(wifi.isWifiEnabled());
        ImageView wifiIcon = toolbar().findViewById(R.id.tools_notify_image1);
        assertEquals(R.drawable.notification_toolbar_wifi_on_icon,
                shadowOf(wifiIcon.getDrawable()).getCreatedFromResId());

        tap(r, R.id.tools_notify_parent2);
        // The Data button opens the data roaming settings.
        assertEquals("android.settings.DATA_ROAMING_SETTINGS", shadowOf(app).getNextStartedActivity().getAction());

        tap(r, R.id.tools_notify_parent3);
        Intent allApps = shadowOf(app).getNextStartedActivity();
        assertEquals(Launcher.class.getName(), allApps.getComponent().getClassName());
        // All apps starts Launcher with EXTRA_IS_START_ALL_APPS, the same extra LauncherTest uses
        // to show the list.
        assertTrue(allApps.getBooleanExtra("EXTRA_IS_START_ALL_APPS", false));

        tap(r, R.id.tools_notify_parent4);
        // An app slot starts that app's component.
        assertEquals("com.example.notes/.Main", shadowOf(app).getNextStartedActivity().getComponent().flattenToShortString());

        // Operation 1 is delivered directly rather than through a tap, and it starts the editor
        // activity.
        r.serviceController.withIntent(new Intent(ACTION).putExtra(OP, 1)).startCommand(0, 3);
        assertEquals(NotificationToolbarMoreActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Operation 101 cancels notification 110 and stops the service.
        r.serviceController.withIntent(new Intent(ACTION).putExtra(OP, 101)).startCommand(0, 4);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(nm).getNotification(110));
        assertTrue(shadowOf(r.service).isStoppedBySelf());
    }

    @Test
    public void boostAsksForTheOverlayPermissionThenEndsOtherAppsAndShowsTheResult() throws Exception {
        // Runs AsyncTask work at once on the calling thread, so the boost completes within the
        // start call.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A single running process for another package is all the boost can end here.
        ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo();
        other.pkgList = new String[] {"com.example.notes"};
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Arrays.asList(other));

        // Without overlay permission, boost only toasts, and the shadow activity manager records
        // no background package as killed.
        Starter.Report denied = start("com.s20.launcher.LauncherService", 0);
        assertEquals("Allow drawing over other apps to boost", denied.toast);
        assertNull(shadowOf(am).getBackgroundPackage());

        // Once the permission is granted, the same operation ends com.example.notes and reports
        // one app ended.
        ShadowSettings.setCanDrawOverlays(true);
        Starter.Report r = start("com.s20.launcher.LauncherService", 0);
        assertEquals("com.example.notes", shadowOf(am).getBackgroundPackage());
        assertEquals(Arrays.asList("1 apps ended, 0 MB freed"), r.texts);
    }

    @Test
    public void olderToolbarShowsItsToolsReachesItselfAndCloses() throws Exception {
        setTools("TAB_ALL_APPS;TAB_WIFI;TAB_DATA;TAB_BOOST;");
        // Operation 8 builds the older service's toolbar from the same stored tool list.
        Starter.Report r = start("com.s20.notificationtoolbar.NotificationToolbarService", 8);
        assertEquals(Arrays.asList("All apps", "Wi-Fi", "Data", "Boost"), r.texts);
        toolbar().findViewById(R.id.tools_notify_parent1).performClick();
        Intent sent = shadowOf(app).getNextStartedService();
        assertEquals("com.s20.notificationtoolbar.NotificationToolbarService", sent.getComponent().getClassName());
        // Its first button sends operation 5 back to the older service.
        assertEquals(5, sent.getIntExtra(OP, -1));

        // Operation 9 makes the older service stop itself. The notification is checked only after
        // destroy.
        r.serviceController.withIntent(new Intent(ACTION).putExtra(OP, 9)).startCommand(0, 2);
        assertTrue(shadowOf(r.service).isStoppedBySelf());
        r.serviceController.destroy();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(nm).getNotification(110));
    }

    @Test
    public void wifiAndBatteryChangesReachTheToolbar() throws Exception {
        setTools("TAB_WIFI;TAB_BATTERY;");
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        Starter.Report r = start("com.s20.launcher.LauncherService", 100);
        // With Wi-Fi on, a connectivity broadcast must redraw the Wi-Fi icon in its on state.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Level 80 over scale 100 gives 80%.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        Starter.idle();
        ImageView wifiIcon = toolbar().findViewById(R.id.tools_notify_image1);
        assertEquals(R.drawable.notification_toolbar_wifi_on_icon,
                shadowOf(wifiIcon.getDrawable()).getCreatedFromResId());

        // After a rebuild with operation 100, the battery slot reads the level from the broadcast
        // as "80%".
        r.serviceController.withIntent(new Intent(ACTION).putExtra(OP, 100)).startCommand(0, 2);
        assertEquals(Arrays.asList("Wi-Fi", "80%"), Starter.Report.textsOf(toolbar()));
    }

    @Test
    public void toolbarsShowEveryDefaultToolAlertOnceAndLetGoOfTheirReceivers() throws Exception {
        shadowOf(app.getSystemService(BatteryManager.class))
                .setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 55);
        // Started with no stored tools, the older service shows the same five defaults as
        // LauncherService.
        Starter.Report old = start("com.s20.notificationtoolbar.NotificationToolbarService", 8);
        assertEquals(Arrays.asList("All apps", "CPU", "55%", "Cleaner", "Boost"), old.texts);
        setTools("TAB_WIFI;");
        // After two further operation-8 builds, the test expects the older service's connectivity
        // receiver object to be registered exactly twice.
        old.serviceController.withIntent(new Intent(ACTION).putExtra(OP, 8)).startCommand(0, 2);
        old.serviceController.withIntent(new Intent(ACTION).putExtra(OP, 8)).startCommand(0, 3);
        ToolbarReceiver oldReceiver = ((NotificationToolbarService) old.service).connectivityReceiver;
        assertEquals(2, shadowOf(app).getRegisteredReceivers().stream().filter(w -> w.broadcastReceiver == oldReceiver).count());

        Starter.Report r = start("com.s20.launcher.LauncherService", 100);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // LauncherService's notification sets FLAG_ONLY_ALERT_ONCE, so re-posting it does not
        // alert again.
        assertTrue((shadowOf(nm).getNotification(110).flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0);
        // Destroying both services must leave no ToolbarReceiver registered.
        old.serviceController.destroy();
        r.serviceController.destroy();
        assertTrue(shadowOf(app).getRegisteredReceivers().stream().noneMatch(w -> w.broadcastReceiver instanceof ToolbarReceiver));
    }
}
