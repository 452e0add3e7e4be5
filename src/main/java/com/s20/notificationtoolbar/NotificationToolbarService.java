/*
 * Runs a custom toolbar notification whose every slot tap comes back to this service as a start
 * command carrying an operation code, which onStartCommand dispatches on. Operation 8 builds the
 * RemoteViews from a stored list of slot keys, binds each slot to a PendingIntent that re-enters
 * the service, and registers the connectivity receiver when a Wi-Fi slot exists. The Wi-Fi and
 * mobile-data toggles flip the shared flags and then call updateNotification, which repaints the
 * recorded icon ids and reposts notification 110. Toggles only show once a build has run, because
 * updateNotification does nothing while remoteViews is null, and stopping the service cancels the
 * notification and drops the receiver.
 */
package com.s20.notificationtoolbar;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.s20.launcher.AppInfo;
import com.s20.launcher.Launcher;
import com.s20.launcher.LauncherModel;
import com.s20.launcher.cool.R;
import com.s20.launcher.ToolbarItem;
import com.s20.launcher.LauncherApp;
import com.s20.launcher.RefreshToolbarTask;
import com.s20.launcher.ToolbarButton;
import com.s20.launcher.ToolbarReceiver;

import java.lang.reflect.Method;
import java.util.ArrayList;

import network.MobileDataSwitch;
import status.NetworkStatus;

public class NotificationToolbarService extends Service {

    /**
     * Built by operation 8 and reused by updateNotification, so later repaints change only icons
     * on this same view tree before reposting.
     */
    public RemoteViews remoteViews;
    public NotificationCompat.Builder notificationBuilder;
    public NotificationManager notificationManager;

    /**
     * Image view ids of the slots holding a Wi-Fi key, filled during a build and repainted on or
     * off by updateNotification from wifiEnabled.
     */
    public ArrayList<Integer> wifiImageIds = new ArrayList<>();
    /**
     * Image view ids of the slots holding the mobile-data key, repainted from mobileDataEnabled
     * the same way.
     */
    public ArrayList<Integer> mobileImageIds = new ArrayList<>();
    /**
     * Only flipped by operation 2 here; a build does not read the Wi-Fi state, so the flag keeps
     * whatever value it had.
     */
    public boolean wifiEnabled;
    public boolean mobileDataEnabled;
    public CleanToastView cleanToastView;

    /**
     * Collapses the notification shade through the hidden StatusBarManager by reflection; any
     * exception from the collapsePanels attempt, such as a missing method, falls through to the
     * older collapse method, and a failure there is only printed.
     */
    public static void collapseStatusBar(Context context) {
        try {
            Class<?> statusBarManager = Class.forName("android.app.StatusBarManager");
            Object statusBarService = context.getSystemService("statusbar");
            Method collapse = statusBarManager.getMethod("collapsePanels", (Class<?>[]) null);
            // setAccessible lets the reflective call go through even when the resolved method is
            // not public.
            collapse.setAccessible(true);
            collapse.invoke(statusBarService, (Object[]) null);
        } catch (Exception e) {
            // Fall back to the older collapse()
            try {
                Class<?> statusBarManager = Class.forName("android.app.StatusBarManager");
                Object statusBarService = context.getSystemService("statusbar");
                statusBarManager.getMethod("collapse", (Class<?>[]) null).invoke(statusBarService, (Object[]) null);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Returns null, so the service cannot be bound and only runs through start commands.
     */
    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onDestroy() {
        if (notificationBuilder != null) {
            notificationManager.cancel(110);
        }
        // Unregistering a receiver that was never registered throws IllegalArgumentException,
        // which happens when no Wi-Fi slot was built, so the error is swallowed.
        try {
            unregisterReceiver(connectivityReceiver);
        } catch (Exception ignored) {
        }
        super.onDestroy();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // The system passes a null intent when it restarts the service after its process was
        // killed, so there is nothing to dispatch.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }

        if ("com.s20.launcher.ACTION_NOTIFICATION_TOOLBAR".equals(intent.getAction())) {
            switch (intent.getIntExtra("extra_tools_notify_operation", -1)) {
                // Operation 0 comes from a TAB_BOOST slot: it closes the shade and starts a
                // RefreshToolbarTask, returning without a repaint.
                case 0:
                    collapseStatusBar(getApplicationContext());
                    new RefreshToolbarTask(this, 1).execute(new Integer[0]);
                    return super.onStartCommand(intent, flags, startId);

                // Operation 1 closes the shade and opens the activity listing further toolbar
                // choices.
                case 1:
                    collapseStatusBar(getApplicationContext());

                    Context context = getApplicationContext();
                    // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service
                    // context.
                    context.startActivity(new Intent(context, NotificationToolbarMoreActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

                    return super.onStartCommand(intent, flags, startId);

                case 2:
                    // The flag is flipped before the request, and the break leads to
                    // updateNotification, so the icon follows the flag rather than a re-read of
                    // the Wi-Fi state.
                    wifiEnabled = !wifiEnabled;
                    WifiManager wifiManager = (WifiManager) getSystemService("wifi");
                    wifiManager.setWifiEnabled(wifiEnabled);
                    break;

                case 3:
                    // The flag is flipped first; on releases above Lollipop the data usage
                    // settings screen is opened, and the reflective setMobileDataEnabled call is
                    // still tried on every release, its failure only printed. The break then
                    // repaints from the flag.
                    mobileDataEnabled = !mobileDataEnabled;
                    Context appContext = getApplicationContext();
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                        Intent settingsIntent = new Intent();
                        settingsIntent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity"));
                        settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            appContext.startActivity(settingsIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getSystemService("connectivity");
                    try {
                        Method setMobileDataEnabled = connectivityManager.getClass().getMethod("setMobileDataEnabled", Boolean.TYPE);
                        setMobileDataEnabled.invoke(connectivityManager, mobileDataEnabled);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // Operations 4 and 5 open the launcher with the all-apps extra and also broadcast
                // ACTION_ALL_APPS, limited by setPackage to the launcher's own package, then close
                // the shade; slots built below use 5.
                case 4:
                case 5:
                    startActivity(new Intent(getApplicationContext(), Launcher.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("EXTRA_IS_START_ALL_APPS", true));
                    sendBroadcast(new Intent("com.s20.launcher.ACTION_ALL_APPS").setPackage("com.s20.launcher.cool"));
                    collapseStatusBar(getApplicationContext());
                    return super.onStartCommand(intent, flags, startId);

                // Operation 8 builds or rebuilds the toolbar; the manager and builder are assigned
                // here, which is what the null checks in onDestroy and updateNotification depend
                // on.
                case 8:
                    notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    // From Oreo on, a notification must name a channel, here "Toolbar"; older
                    // releases use the constructor without one.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        this.notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "Toolbar");
                    } else {
                        notificationBuilder = new NotificationCompat.Builder(getApplicationContext());
                    }

                    notificationBuilder.setAutoCancel(true);
                    // Ongoing keeps the toolbar in the shade so the user cannot swipe it away.
                    notificationBuilder.setOngoing(true);
                    notificationBuilder.setContentText("Hello");
                    notificationBuilder.setContentTitle("Notification");
                    notificationBuilder.setSmallIcon(R.drawable.notification_toolbar_samll_icon);
                    notificationBuilder.setWhen(System.currentTimeMillis());
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    // The preference holds slot keys separated by semicolons; the default yields
                    // five keys, so every default slot gets a view. split drops the trailing empty
                    // entry after the final semicolon.
                    String tabList = prefs.getString("pref_notification_toolbar_more",
                            "TAB_ALL_APPS;TAB_CPU;TAB_BATTERY;TAB_CLEANER;TAB_BOOST;");
                    remoteViews = new RemoteViews(getPackageName(), R.layout.notify_tools);
                    ArrayList<ToolbarButton> buttons = new ArrayList<>();
                    String[] tabs = tabList.split(";");
                    // Both id lists are emptied on each rebuild so ids from a previous layout are
                    // not repainted again.
                    if (wifiImageIds == null) {
                        wifiImageIds = new ArrayList<>();
                    } else {
                        wifiImageIds.clear();
                    }
                    if (mobileImageIds == null) {
                        mobileImageIds = new ArrayList<>();
                    } else {
                        mobileImageIds.clear();
                    }

                    Resources res = getApplicationContext().getResources();
                    LauncherModel model = LauncherApp.getInstance(getApplicationContext()).model;
                    PackageManager pm = getApplicationContext().getPackageManager();

                    for (int index = 0; index < tabs.length; index++) {
                        ToolbarButton toolbarButton = null;

                        // Only the first five slots have views in the layout
                        int imageId = 0;
                        // For an index of five or more, all three ids stay 0.
                        int parentId = 0;
                        int textId = 0;
                        if (index == 0) {
                            imageId = R.id.tools_notify_image1;
                            parentId = R.id.tools_notify_parent1;
                            textId = R.id.tools_notify_text1;
                        } else if (index == 1) {
                            imageId = R.id.tools_notify_image2;
                            parentId = R.id.tools_notify_parent2;
                            textId = R.id.tools_notify_text2;
                        } else if (index == 2) {
                            imageId = R.id.tools_notify_image3;
                            parentId = R.id.tools_notify_parent3;
                            textId = R.id.tools_notify_text3;
                        } else if (index == 3) {
                            imageId = R.id.tools_notify_image4;
                            parentId = R.id.tools_notify_parent4;
                            textId = R.id.tools_notify_text4;
                        } else if (index == 4) {
                            // The fifth slot uses the views numbered 6 in the layout.
                            imageId = R.id.tools_notify_image6;
                            parentId = R.id.tools_notify_parent6;
                            textId = R.id.tools_notify_text6;
                        }

                        String key = tabs[index];
                        // TAB_ALL_APPS and TAB_TORCH both produce the same all-apps button with
                        // operation 5.
                        if (TextUtils.equals(key, "TAB_ALL_APPS") || TextUtils.equals(tabs[index], "TAB_TORCH")) {
                            toolbarButton = new ToolbarButton(((BitmapDrawable) res.getDrawable(R.drawable.tool_app_light)).getBitmap(), res.getString(R.string.kk_switch_all_apps), 5, tabs[index], parentId, imageId, textId);
                        } else if (TextUtils.equals(tabs[index], "TAB_WIFI")) {
                            toolbarButton = new ToolbarButton(((BitmapDrawable) res.getDrawable(R.drawable.switch_wifi_off)).getBitmap(), res.getString(R.string.switcher_wifi), 2, tabs[index], parentId, imageId, textId);
                            wifiImageIds.add(imageId);
                        } else if (!TextUtils.equals(tabs[index], "TAB_DATA")) {
                            if (TextUtils.equals(tabs[index], "TAB_BOOST")) {
                                toolbarButton = new ToolbarButton(((BitmapDrawable) res.getDrawable(R.drawable.notification_toolbar_clean_large_icon)).getBitmap(), res.getString(R.string.kk_switch_boost), 0, tabs[index], parentId, imageId, textId);
                            } else if (TextUtils.equals(tabs[index], "TAB_CPU")) {
                                toolbarButton = new ToolbarButton(((BitmapDrawable) res.getDrawable(R.drawable.notification_toolbar_cpu_icon)).getBitmap(), res.getString(R.string.kk_switch_cpu), 11, tabs[index], parentId, imageId, textId);
                            } else if (TextUtils.equals(tabs[index], "TAB_BATTERY")) {
                                // Battery capacity is read as a percentage when the toolbar is
                                // built and is not refreshed by later toggles.
                                int level = ((BatteryManager) getSystemService(Context.BATTERY_SERVICE)).getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
                                // Worked thresholds: 29 or below is low, 30 to 69 is middle, 70 to
                                // 99 is high and 100 is full; 45 gives the middle icon and a "45%"
                                // label.
                                int icon = level <= 29 ? R.drawable.notification_toolbar_battery_icon_low : level <= 69 ? R.drawable.notification_toolbar_battery_icon_middle
                                        : level <= 99 ? R.drawable.notification_toolbar_battery_icon_high : R.drawable.notification_toolbar_battery_icon_full;
                                toolbarButton = new ToolbarButton(((BitmapDrawable) res.getDrawable(icon)).getBitmap(), level + "%", 12, tabs[index], parentId, imageId, textId);
                            } else if (TextUtils.equals(tabs[index], "TAB_CLEANER")) {
                                toolbarButton = new ToolbarButton(((BitmapDrawable) res.getDrawable(R.drawable.notification_toolbar_cleaner_icon)).getBitmap(), res.getString(R.string.kk_switch_cleaner), 13, tabs[index], parentId, imageId, textId);
                            } else {
                                // Any other entry is a flattened component name of an app
                                try {
                                    // If this entry does not resolve to an app, the catch leaves
                                    // toolbarButton null, the entry is skipped, and its slot's
                                    // views keep the layout defaults.
                                    ComponentName component = ComponentName.unflattenFromString(tabs[index]);
                                    Intent resolveIntent = new Intent();
                                    resolveIntent.setComponent(component);

                                    ToolbarItem toolbarItem = new AppInfo(pm, pm.resolveActivity(resolveIntent, 0), model.iconCache);
                                    toolbarButton = new ToolbarButton(toolbarItem.icon, toolbarItem.title.toString(), 10, tabs[index], parentId, imageId, textId);
                                } catch (Exception e) {
                                }
                            }
                        } else {
                            toolbarButton = new ToolbarButton(((BitmapDrawable) res.getDrawable(R.drawable.switch_network_off)).getBitmap(), res.getString(R.string.kk_switch_apnswitch), 3, tabs[index], parentId, imageId, textId);
                            mobileImageIds.add(imageId);
                        }
                        // Because ids come from the loop index, a skipped entry leaves a gap
                        // instead of shifting later buttons into its slot.
                        if (toolbarButton != null) {
                            buttons.add(toolbarButton);
                        }
                    }

                    // Each button writes its icon and label into its slot and wires the slot's
                    // parent view to restart this service with the button's operation code.
                    for (ToolbarButton toolbarEntry : buttons) {
                        remoteViews.setImageViewBitmap(toolbarEntry.imageId, toolbarEntry.icon);
                        remoteViews.setTextViewText(toolbarEntry.textId, toolbarEntry.label);
                        int operation = toolbarEntry.operation;
                        int parentId = toolbarEntry.parentId;
                        // Operation 10 also carries the component string, which the case 10
                        // handler reads back to launch the app.
                        if (operation == 10) {
                            // The parent view id serves as the PendingIntent request code, so each
                            // slot gets its own PendingIntent. With one shared code,
                            // FLAG_UPDATE_CURRENT would make every slot fire the last extras.
                            remoteViews.setOnClickPendingIntent(parentId, PendingIntent.getService(getApplicationContext(), parentId, new Intent("com.s20.launcher.ACTION_NOTIFICATION_TOOLBAR", null, getApplicationContext(), NotificationToolbarService.class).putExtra("extra_tools_notify_operation", operation).putExtra("extra_tools_notify_com", toolbarEntry.component), PendingIntent.FLAG_UPDATE_CURRENT));
                        } else {
                            remoteViews.setOnClickPendingIntent(parentId, PendingIntent.getService(getApplicationContext(), parentId, new Intent("com.s20.launcher.ACTION_NOTIFICATION_TOOLBAR", null, getApplicationContext(), NotificationToolbarService.class).putExtra("extra_tools_notify_operation", operation), PendingIntent.FLAG_UPDATE_CURRENT));
                        }
                    }
                    // Attaching the RemoteViews as the content makes this layout replace the
                    // standard title and text set above.
                    notificationBuilder.setContent(remoteViews);

                    // A rebuild first drops the registration of the previous build.
                    try {
                        unregisterReceiver(connectivityReceiver);
                    } catch (Exception ignored) {
                    }
                    if (wifiImageIds.size() > 0) {
                        // The receiver is registered only when a Wi-Fi slot exists. Not exported,
                        // so only this app's own broadcasts reach it.
                        ContextCompat.registerReceiver(this, connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"), ContextCompat.RECEIVER_NOT_EXPORTED);
                        // The same receiver object listens for a second, app-defined action in
                        // addition to connectivity changes.
                        ContextCompat.registerReceiver(this, connectivityReceiver, new IntentFilter("con.kk.launcher.ACTION_MOBILE_STATE"), ContextCompat.RECEIVER_NOT_EXPORTED);
                    }
                    // With a data slot present, the flag is read from the shared MobileDataSwitch;
                    // when no switch exists the slot starts as enabled.
                    if (mobileImageIds.size() > 0) {
                        MobileDataSwitch mobileDataSwitch = NetworkStatus.mobileDataSwitch;
                        mobileDataEnabled = mobileDataSwitch == null ? true : mobileDataSwitch.isEnabled();
                    }
                    // Posting happens here, after the id lists and flags are set, so the first
                    // post already shows the toggle icons in their current state.
                    updateNotification();
                    return super.onStartCommand(intent, flags, startId);

                // Cpu, battery, cleaner
                case 11:
                // Operations 11, 12 and 13 come from the CPU, battery and cleaner slots and only
                // close the shade here.
                case 12:
                case 13:
                    collapseStatusBar(getApplicationContext());
                    return super.onStartCommand(intent, flags, startId);

                case 9:
                    // stopSelf leads to onDestroy, which cancels the notification and unregisters
                    // the receiver.
                    stopSelf();
                    return super.onStartCommand(intent, flags, startId);

                case 10:
                    collapseStatusBar(getApplicationContext());
                    // The component string was attached when the slot's PendingIntent was built,
                    // in the flattened form made by ComponentName.
                    String component = intent.getStringExtra("extra_tools_notify_com");
                    Intent launchIntent = new Intent("android.intent.action.MAIN");
                    launchIntent.addCategory("android.intent.category.LAUNCHER");
                    // FLAG_ACTIVITY_RESET_TASK_IF_NEEDED makes the app come up as if it had been
                    // launched from its icon.
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    launchIntent.setComponent(ComponentName.unflattenFromString(component));
                    try {
                        // If the app is gone or cannot be started, the exception is swallowed and
                        // the tap does nothing more than close the shade.
                        getApplicationContext().startActivity(launchIntent);
                    } catch (Exception e) {
                    }
                    return super.onStartCommand(intent, flags, startId);

                // Unknown or missing operation codes, including the -1 default, are ignored.
                default:
                    return super.onStartCommand(intent, flags, startId);
            }
            // Only the Wi-Fi and mobile toggles reach this line, since every other case returns
            // early.
            updateNotification();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    public final void updateNotification() {
        // Before the first build there is nothing to repaint, and the builder and manager may
        // still be null.
        if (remoteViews == null) {
            return;
        }
        // Every recorded mobile-data slot gets the same on or off icon from the single shared
        // flag.
        for (int index = 0; index < mobileImageIds.size(); index++) {
            if (mobileDataEnabled) {
                remoteViews.setImageViewResource(mobileImageIds.get(index), R.drawable.switch_network_on);
            } else {
                remoteViews.setImageViewResource(mobileImageIds.get(index), R.drawable.switch_network_off);
            }
        }
        for (int index = 0; index < wifiImageIds.size(); index++) {
            if (wifiEnabled) {
                remoteViews.setImageViewResource(wifiImageIds.get(index), R.drawable.switch_wifi_on);
            } else {
                remoteViews.setImageViewResource(wifiImageIds.get(index), R.drawable.switch_wifi_off);
            }
        }
        // Reusing id 110 replaces the existing toolbar notification instead of adding a second
        // one.
        notificationManager.notify(110, notificationBuilder.build());
    }

    /**
     * One receiver instance is created with the service, so each register and unregister call
     * refers to the same object.
     */
    public final ToolbarReceiver connectivityReceiver = new ToolbarReceiver(this, 23);

}
