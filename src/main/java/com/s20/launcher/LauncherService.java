/*
 * Keeps a foreground notification that serves as a toolbar of shortcut buttons, and handles the
 * taps that come back from it. Each command arrives at onStartCommand with the action
 * com.s20.launcher.ACTION_NOTIFICATION_TOOLBAR and an integer operation code. Code 100 builds the
 * RemoteViews from the saved tab list and gives every button a PendingIntent that sends its own
 * code back to this service. The fields remoteViews, notificationBuilder, wifiImageIds and running
 * are shared between the build, updateNotification and the close command, so updateNotification
 * does nothing until a build has run. Whenever running is still false after a command, the service
 * stops itself.
 */
package com.s20.launcher;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.s20.launcher.cool.R;
import com.s20.notificationtoolbar.CleanToastView;
import com.s20.notificationtoolbar.NotificationToolbarMoreActivity;
import settings.ToolbarSettings;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;

public class LauncherService extends Service {

    public static final int DEFAULT_VALUE = 0;

    /**
     * Becomes true at the end of a build (operation 100) and false on close (operation 101). After
     * every non-null intent, onStartCommand stops the service while this is false, so a command
     * that arrives before any build also stops it.
     */
    public boolean running = false;
    /**
     * Returned from onBind to every client that binds.
     */
    public final LauncherBinder binder = new LauncherBinder();

    /**
     * Collapses the notification shade through reflection on StatusBarManager, reached via the
     * "statusbar" system service. It first tries collapsePanels and then falls back to collapse.
     * If both fail it only prints the stack trace, so callers go on with their own work either
     * way.
     */
    public static void collapseStatusBar(Context context) {
        try {
            Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");
            Object statusbarService = context.getSystemService("statusbar");
            Method collapse = statusbarManager.getMethod("collapsePanels");
            collapse.setAccessible(true);
            collapse.invoke(statusbarService);
        } catch (Exception e) {
            // Fallback path, used when collapsePanels cannot be found or invoked.
            try {
                Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");
                Object statusbarService = context.getSystemService("statusbar");
                Method collapse = statusbarManager.getMethod("collapse");
                collapse.invoke(statusbarService);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Notification toolbar
     */
    public RemoteViews remoteViews;
    /**
     * Assigned only during a build, so it stays null until the first operation 100. This is why
     * the close command checks it for null, and it is what updateNotification uses on its notify()
     * path.
     */
    public NotificationManager notificationManager;
    /**
     * Shared builder whose content is remoteViews. Changes made to remoteViews only reach the
     * screen when updateNotification builds from this builder and posts the result again.
     */
    public NotificationCompat.Builder notificationBuilder;
    /**
     * Raw list of ToolbarButton objects, recreated on every build and read back when binding the
     * views and applying background colours.
     */
    public ArrayList toolItems;

    /**
     * Flipped by operation 2. updateNotification chooses the on or off wifi icon for every wifi
     * slot from this value.
     */
    public boolean wifiEnabled;

    /**
     * Creates the "Toolbar" notification channel and enters the foreground with a minimal
     * notification under id 110. The toolbar posts later under the same id, so it replaces this
     * placeholder rather than adding a second notification. NotificationChannel needs Android O or
     * later, which is why onCreate guards the call.
     */
    public final void startToolbarForeground() {

        NotificationManager manager = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);
        String name = getString(R.string.pref_enable_notification_toolbar_title);
        String description =
                getString(R.string.pref_enable_notification_toolbar_title);
        // High importance with lights and vibration off keeps the toolbar prominent; the toolbar
        // is built to alert only once, so a refresh does not alert again.
        int importance = NotificationManager.IMPORTANCE_HIGH;
        // The channel id "Toolbar" has to match both setChannelId below and the builder created in
        // the build operation.
        NotificationChannel channel = new NotificationChannel("Toolbar", name, importance);
        channel.setDescription(description);
        channel.enableLights(false);
        channel.enableVibration(false);
        manager.createNotificationChannel(channel);

        Notification notification = new Notification.Builder(this).setSmallIcon(
                R.mipmap.ic_launcher_home).setChannelId("Toolbar").build();
        // Id 110 is shared with updateNotification and with the cancel call in the close
        // operation.
        startForeground(110, notification);
        new Throwable();
    }

    public CleanToastView cleanToastView;

    /**
     * Refreshes the wifi icons and posts the shared builder again. It returns at once if no build
     * has created remoteViews yet.
     */
    public final void updateNotification() {
        if (remoteViews == null) {
            return;
        }
        // Each TAB_WIFI entry in the tab list adds its own slot id, so duplicate wifi tabs all
        // switch icons together.
        for (int index = 0; index < wifiImageIds.size(); index++) {
            if (wifiEnabled) {
                remoteViews.setImageViewResource((Integer) wifiImageIds.get(index),
                        R.drawable.notification_toolbar_wifi_on_icon);
            } else {
                remoteViews.setImageViewResource((Integer) wifiImageIds.get(index),
                        R.drawable.notification_toolbar_wifi_off_icon);
            }
        }
        final Notification notification = notificationBuilder.build();
        // On O and later, calling startForeground again with the same id updates the existing
        // foreground notification. When the IconUtils fallback flag is set, or on older versions,
        // it is posted through notify() instead, and any exception from that is dropped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !IconUtils.useNotifyFallback) {
            startForeground(110, notification);
        } else {
            try {
                notificationManager.notify(110, notification);
            } catch (Exception ex) {
            }
        }

    }

    /**
     * View ids of the image slots that hold a wifi toggle, filled during a build. A non-empty list
     * also causes the connectivity receiver to be registered.
     */
    public ArrayList wifiImageIds = new ArrayList<>();
    /**
     * Cleared together with wifiImageIds on every build and on close.
     */
    public ArrayList secondaryImageIds = new ArrayList<>();
    /**
     * Label for the TAB_BATTERY button. It stays "Battery" unless onCreate can read the level,
     * which happens on Lollipop and later.
     */
    public String batteryText = "Battery";
    /**
     * Icon for the TAB_BATTERY button, chosen in onCreate from the battery level.
     */
    public int batteryIconRes = R.drawable.notification_toolbar_battery_icon_full;
    /**
     * Wifi and mobile data change receiver
     */
    public final ToolbarReceiver connectivityReceiver = new ToolbarReceiver(this, 0);
    /**
     * Registered in onCreate for ACTION_BATTERY_CHANGED. onDestroy unregisters it and then sets it
     * to null, so that a second unregister is skipped.
     */
    public ToolbarReceiver batteryReceiver = new ToolbarReceiver(this, 1);

    @Override
    public final void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                startToolbarForeground();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final BatteryManager manager =
                    (BatteryManager) getSystemService(Context.BATTERY_SERVICE);
            if (manager != null) {
                // Worked example of the thresholds below: a level of 45 gives the text "45%" and
                // the middle icon. Levels up to 29 give low, 30 to 69 middle, 70 to 99 high, and
                // 100 full.
                int level = manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
                batteryText = level + "%";
                batteryIconRes = level <= 29
                        ? R.drawable.notification_toolbar_battery_icon_low :
                        level <= 69 ? R.drawable.notification_toolbar_battery_icon_middle :
                                level <= 99 ? R.drawable.notification_toolbar_battery_icon_high :
                                        R.drawable.notification_toolbar_battery_icon_full;
            }
        }

        try {
            // The receiver is registered as not exported, so only broadcasts from the system or
            // this app reach it. Any registration failure is dropped.
            ContextCompat.registerReceiver(this,batteryReceiver,
                    new IntentFilter(Intent.ACTION_BATTERY_CHANGED), ContextCompat.RECEIVER_NOT_EXPORTED);
        } catch (Exception ignored) {
        }
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            intent.toString();
            intent.getFlags();
            final String action = intent.getAction();
            // Only this action is handled. Any other action skips the switch but still reaches the
            // running check below.
            if ("com.s20.launcher.ACTION_NOTIFICATION_TOOLBAR".equals(action)) {
                final int operation =
                        intent.getIntExtra("extra_tools_notify_operation", -1);
                // The operation codes come from the PendingIntents set up in case 100. A missing
                // extra reads as -1 and falls to the default branch.
                switch (operation) {
                    // Toggle wifi
                    case 2: {
                        // Flips the local flag and asks WifiManager to match it. The result of
                        // setWifiEnabled is not checked, so the icon follows the flag.
                        wifiEnabled = !wifiEnabled;
                        WifiManager manager =
                                (WifiManager) getSystemService(Context.WIFI_SERVICE);
                        manager.setWifiEnabled(wifiEnabled);

                        updateNotification();
                    }
                    break;
                    // Mobile data settings
                    case 3: {
                        Intent in = new Intent();
                        // A service is not an activity context, so starting an activity from it
                        // needs FLAG_ACTIVITY_NEW_TASK.
                        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        in.setAction("android.settings.DATA_ROAMING_SETTINGS");
                        try {
                            startActivity(in);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The shade is collapsed after the settings screen is requested, so that
                        // screen is visible to the user.
                        collapseStatusBar(getApplicationContext());
                        updateNotification();
                    }
                    break;
                    // Boost
                    case 0: {
                        // The shade is collapsed before the permission check, so it closes even
                        // when the boost is refused.
                        collapseStatusBar(getApplicationContext());

                        // On M and later, boosting needs the draw-over-other-apps permission.
                        // Without it a toast is shown, and this break leaves the whole switch, so
                        // no task is started.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                                && !Settings.canDrawOverlays(getApplicationContext())) {
                            Toast.makeText(getApplicationContext(), R.string.request_draw_over_app,
                                    Toast.LENGTH_SHORT).show();
                            break;
                        }
                        new RefreshToolbarTask(this, 0).execute(new Integer[0]);
                    }
                    break;
                    // All apps
                    case 4:
                    case 5: {
                        // Codes 4 and 5 share this path, and the TAB_ALL_APPS and TAB_TORCH
                        // buttons carry 5. The Launcher activity is opened with the all-apps
                        // extra, and the broadcast is limited by setPackage to the
                        // com.s20.launcher.cool package.
                        Intent allApps = new Intent(getApplicationContext(), Launcher.class);
                        allApps.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        allApps.putExtra("EXTRA_IS_START_ALL_APPS", true);
                        startActivity(allApps);
                        sendBroadcast(new Intent("com.s20.launcher.ACTION_ALL_APPS")
                                .setPackage("com.s20.launcher.cool"));

                        collapseStatusBar(getApplicationContext());
                    }
                    break;
                    // More tools
                    case 1: {
                        // Collapses the shade and opens the more-tools activity in a new task.
                        collapseStatusBar(getApplicationContext());
                        Context context = getApplicationContext();
                        Intent moreTools = new Intent(context, NotificationToolbarMoreActivity.class);
                        moreTools.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(moreTools);
                    }
                    break;
                    // Launch an app
                    case 10: {
                        collapseStatusBar(getApplicationContext());
                        // The component string is the extra that only operation 10 buttons carry,
                        // attached when the toolbar was built.
                        final String component =
                                intent.getStringExtra("extra_tools_notify_com");
                        Intent launchIntent = new Intent(Intent.ACTION_MAIN);
                        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        // RESET_TASK_IF_NEEDED makes the launch behave like a tap on the app's
                        // launcher icon. Any failure to start the activity is dropped.
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

                        launchIntent.setComponent(ComponentName.unflattenFromString(component));
                        try {
                            getApplicationContext().startActivity(launchIntent);
                        } catch (Exception ex) {
                        }
                    }
                    break;
                    // Cpu, battery, cleaner
                    case 11:
                    case 12:
                    case 13:
                        // For CPU, battery and cleaner this service only collapses the shade. It
                        // does nothing else for these codes.
                        collapseStatusBar(getApplicationContext());
                        break;
                    // Close the toolbar
                    case 101: {
                        // Close removes notification 110 and unregisters the connectivity
                        // receiver. The unregister exception is dropped, which covers the case
                        // where the receiver was never registered. It then clears both slot lists,
                        // stops the service and marks it not running, so the check after the
                        // switch also stops it.
                        if (notificationManager != null) {
                            notificationManager.cancel(110);
                        }

                        if (connectivityReceiver != null) {
                            try {
                                unregisterReceiver(connectivityReceiver);
                            } catch (Exception ex) {
                            }
                        }

                        if (wifiImageIds != null) {
                            wifiImageIds.clear();
                            secondaryImageIds.clear();
                        }
                        try {
                            stopSelf();
                        } catch (Exception ex) {
                        }
                        running = false;
                    }
                    break;
                    // Build the toolbar
                    case 100: {
                        // Builds the toolbar from scratch. On O and later the builder uses the
                        // "Toolbar" channel created in startToolbarForeground.
                        notificationManager = (NotificationManager) getSystemService(
                                Context.NOTIFICATION_SERVICE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            notificationBuilder = new NotificationCompat.Builder(
                                    getApplicationContext(), "Toolbar");
                        } else {
                            notificationBuilder =
                                    new NotificationCompat.Builder(getApplicationContext());
                        }
                        // Ongoing keeps the toolbar from being swiped away. Only-alert-once stops
                        // each repost from updateNotification from alerting again.
                        notificationBuilder.setAutoCancel(true);
                        notificationBuilder.setOngoing(true);
                        notificationBuilder.setOnlyAlertOnce(true);
                        // The brand check is an exact string match, so only the brand "Xiaomi"
                        // gets the page-indicator small icon.
                        if (Build.BRAND.equals("Xiaomi")) {
                            notificationBuilder.setSmallIcon(
                                    R.drawable.ic_pageindicator_current);
                        } else {
                            notificationBuilder.setSmallIcon(
                                    R.drawable.notification_toolbar_samll_icon);
                        }
                        notificationBuilder.setWhen(System.currentTimeMillis());
                        final Context context = getApplicationContext();
                        SharedPreferences preferences =
                                PreferenceManager.getDefaultSharedPreferences(
                                        context);
                        // The tab list is a semicolon-separated string. The default splits into
                        // five entries: TAB_ALL_APPS, TAB_CPU, TAB_BATTERY, TAB_CLEANER and
                        // TAB_BOOST. The trailing semicolon adds no empty entry, because
                        // String.split drops trailing empty strings.
                        String tabList = preferences.getString(
                                "pref_notification_toolbar_more",
                                "TAB_ALL_APPS;TAB_CPU;TAB_BATTERY;TAB_CLEANER;TAB_BOOST;");
                        // A fresh RemoteViews is created on each build, so bitmaps and click
                        // handlers from a previous build are not carried over.
                        remoteViews =
                                new RemoteViews(getPackageName(), R.layout.notify_tools);
                        toolItems = new ArrayList();

                        final String[] tabs = tabList.split(";");
                        final PackageManager pm = getApplicationContext().getPackageManager();
                        final Resources res = getApplicationContext().getResources();
                        final LauncherModel model =
                                LauncherApp.getInstance(context).model;


                        // Both slot lists are reset so a rebuild does not keep ids from the
                        // previous tab list.
                        if (wifiImageIds == null) {
                            wifiImageIds = new ArrayList();
                        } else {
                            wifiImageIds.clear();
                        }

                        if (secondaryImageIds == null) {
                            secondaryImageIds = new ArrayList();
                        } else {
                            secondaryImageIds.clear();
                        }

                        // Tab positions 0 to 3 map to layout slots 1 to 4, and position 4 maps to
                        // slot 6. With the default list, TAB_BOOST lands in slot 6. Only the first
                        // five tabs get slot ids; any later tab keeps ids of zero.
                        for (int index = 0; index < tabs.length; index++) {
                            int imageId = 0;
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
                                imageId = R.id.tools_notify_image6;
                                parentId = R.id.tools_notify_parent6;
                                textId = R.id.tools_notify_text6;
                            }
                            ToolbarButton toolbarButton = null;
                            // TAB_TORCH is treated exactly like TAB_ALL_APPS: it gets the same
                            // light icon, the same label and operation 5.
                            if (TextUtils.equals(tabs[index],
                                    "TAB_ALL_APPS")
                                    || TextUtils.equals(tabs[index],
                                    "TAB_TORCH")) {
                                BitmapDrawable d_icon =
                                        (BitmapDrawable) res.getDrawable(R.drawable.tool_app_light);
                                final Bitmap icon = d_icon.getBitmap();
                                String label = res.getString(R.string.kk_switch_all_apps);
                                int buttonOperation = 5;
                                toolbarButton = new ToolbarButton(icon, label, buttonOperation, tabs[index],
                                        parentId, imageId, textId);
                            } else if (TextUtils.equals(tabs[index],
                                    "TAB_WIFI")) {
                                BitmapDrawable d_icon =
                                        (BitmapDrawable) res.getDrawable(
                                                R.drawable.notification_toolbar_wifi_off_icon);
                                final Bitmap icon = d_icon.getBitmap();
                                String label = res.getString(R.string.switcher_wifi);
                                int buttonOperation = 2;
                                toolbarButton = new ToolbarButton(icon, label, buttonOperation, tabs[index],
                                        parentId, imageId, textId);
                                // The slot is recorded so updateNotification can swap its icon and
                                // so the connectivity receiver gets registered.
                                wifiImageIds.add(imageId);
                            } else if (TextUtils.equals(tabs[index],
                                    "TAB_DATA")) {
                                BitmapDrawable d_icon =
                                        (BitmapDrawable) res.getDrawable(
                                                R.drawable.notification_toolbar_data_icon);
                                final Bitmap icon = d_icon.getBitmap();
                                String label = res.getString(R.string.kk_switch_apnswitch);
                                int buttonOperation = 3;
                                toolbarButton = new ToolbarButton(icon, label, buttonOperation, tabs[index],
                                        parentId, imageId, textId);
                            } else if (TextUtils.equals(tabs[index],
                                    "TAB_BOOST")) {
                                BitmapDrawable d_icon =
                                        (BitmapDrawable) res.getDrawable(
                                                R.drawable.notification_toolbar_boost_icon);
                                final Bitmap icon = d_icon.getBitmap();
                                String label = res.getString(R.string.kk_switch_boost);
                                int buttonOperation = 0;
                                toolbarButton = new ToolbarButton(icon, label, buttonOperation, tabs[index],
                                        parentId, imageId, textId);
                            } else if (TextUtils.equals(tabs[index],
                                    "TAB_CPU")) {
                                BitmapDrawable d_icon =
                                        (BitmapDrawable) res.getDrawable(
                                                R.drawable.notification_toolbar_cpu_icon);
                                final Bitmap icon = d_icon.getBitmap();
                                String label = res.getString(R.string.kk_switch_cpu);
                                int buttonOperation = 11;
                                toolbarButton = new ToolbarButton(icon, label, buttonOperation, tabs[index],
                                        parentId, imageId, textId);
                            } else if (TextUtils.equals(tabs[index],
                                    "TAB_BATTERY")) {
                                // The label and icon are snapshots of batteryText and
                                // batteryIconRes taken when the toolbar is built.
                                BitmapDrawable d_icon = (BitmapDrawable) res.getDrawable(
                                        batteryIconRes);
                                final Bitmap icon = d_icon.getBitmap();
                                String label = batteryText;
                                int buttonOperation = 12;
                                toolbarButton = new ToolbarButton(icon, label, buttonOperation, tabs[index],
                                        parentId, imageId, textId);
                            } else if (TextUtils.equals(tabs[index],
                                    "TAB_CLEANER")) {
                                BitmapDrawable d_icon =
                                        (BitmapDrawable) res.getDrawable(
                                                R.drawable.notification_toolbar_cleaner_icon);
                                final Bitmap icon = d_icon.getBitmap();
                                String label = res.getString(R.string.kk_switch_cleaner);
                                int buttonOperation = 13;
                                toolbarButton = new ToolbarButton(icon, label, buttonOperation, tabs[index],
                                        parentId, imageId, textId);
                            } else {
                                // Any other entry is read as a flattened component name. It is
                                // resolved to an activity and turned into an AppInfo through the
                                // model's icon cache. Any exception in this path drops the tab.
                                try {
                                    ComponentName component =
                                            ComponentName.unflattenFromString(tabs[index]);
                                    final Intent resolveIntent = new Intent();
                                    resolveIntent.setComponent(component);
                                    final ResolveInfo info = pm.resolveActivity(resolveIntent, 0);
                                    ToolbarItem item =
                                            new AppInfo(pm, info, model.iconCache);
                                    Bitmap icon = item.icon;
                                    String label = item.title.toString();
                                    int buttonOperation = 10;
                                    toolbarButton = new ToolbarButton(icon, label, buttonOperation, tabs[index],
                                            parentId, imageId, textId);
                                } catch (Exception ignored) {
                                }
                            }

                            // A dropped tab still uses up its position, so the tabs after it keep
                            // their own slots and do not shift left.
                            if (toolbarButton != null) {
                                toolItems.add(toolbarButton);
                            }
                        }

                        // Each button's PendingIntent uses its parentId as the request code.
                        // PendingIntent identity ignores extras, so buttons sharing one request
                        // code would share one PendingIntent, and FLAG_UPDATE_CURRENT would
                        // overwrite the earlier operation code.
                        Iterator iterator = toolItems.iterator();
                        while (iterator.hasNext()) {
                            ToolbarButton button = (ToolbarButton) iterator.next();
                            remoteViews.setImageViewBitmap(button.imageId, button.icon);
                            remoteViews.setTextViewText(button.textId, button.label);
                            if (button.operation != 10) {
                                remoteViews.setOnClickPendingIntent(button.parentId,
                                        PendingIntent.getService(getApplicationContext(),
                                                button.parentId, new Intent("com.s20.launcher.ACTION_NOTIFICATION_TOOLBAR", null, getApplicationContext(), LauncherService.class)
                                                        .putExtra("extra_tools_notify_operation",
                                                                button.operation),
                                                PendingIntent.FLAG_UPDATE_CURRENT));
                            } else {
                                // App buttons also carry the component extra that operation 10
                                // reads when launching.
                                remoteViews.setOnClickPendingIntent(button.parentId,
                                        PendingIntent.getService(getApplicationContext(),
                                                button.parentId, new Intent("com.s20.launcher.ACTION_NOTIFICATION_TOOLBAR", null, getApplicationContext(), LauncherService.class)
                                                        .putExtra("extra_tools_notify_operation",
                                                                button.operation).putExtra(
                                                        "extra_tools_notify_com",
                                                        button.component),
                                                PendingIntent.FLAG_UPDATE_CURRENT));
                            }
                        }
                        // The saved background is compared against two string resources. Black
                        // sets light text on a black background. White sets dark text on a white
                        // background and swaps in the dark all-apps icon. Any other value leaves
                        // the layout's own colours.
                        String bgString =
                                ToolbarSettings.getBackground(getApplicationContext());

                        if (bgString.equals(getResources().getString(
                                R.string.toolbar_background_black))) {
                            iterator = toolItems.iterator();
                            if (iterator != null) {
                                while (iterator.hasNext()) {
                                    ToolbarButton button = (ToolbarButton) iterator.next();
                                    remoteViews.setTextColor(button.textId,
                                            getResources().getColor(
                                                    R.color.notification_toolbar_black_bg_font_color));
                                }
                            }
                            remoteViews.setInt(R.id.notify_tools,
                                    "setBackgroundColor",
                                    getResources().getColor(
                                            R.color.notification_toolbar_bg_black));
                        } else if (bgString.equals(getResources().getString(
                                R.string.toolbar_background_white))) {
                            iterator = toolItems.iterator();
                            if (iterator != null) {
                                while (iterator.hasNext()) {
                                    ToolbarButton button = (ToolbarButton) iterator.next();
                                    remoteViews.setTextColor(button.textId,
                                            getResources().getColor(
                                                    R.color.notification_toolbar_white_bg_font_color));
                                    // Buttons with operation 5 get the dark all-apps icon, since
                                    // the light one is set above for the default and black
                                    // backgrounds.
                                    if (button.operation == 5) {
                                        remoteViews.setImageViewBitmap(button.imageId,
                                                ((BitmapDrawable) getResources().getDrawable(
                                                        R.drawable.tool_app_dark)).getBitmap());
                                    }
                                }
                            }
                            remoteViews.setInt(R.id.notify_tools,
                                    "setBackgroundColor",
                                    getResources().getColor(
                                            R.color.notification_toolbar_bg_white));
                        }
                        // The content is attached to the shared builder, but it is not shown until
                        // updateNotification posts it.
                        notificationBuilder.setContent(remoteViews);
                        // The connectivity receiver is needed only while a wifi slot exists. It is
                        // unregistered first, with the exception dropped if it was not registered,
                        // so repeated builds do not stack registrations.
                        if (wifiImageIds.size() > 0) {
                            try {
                                unregisterReceiver(connectivityReceiver);
                            } catch (Exception ignored) {
                            }
                            try {
                                ContextCompat.registerReceiver(this, connectivityReceiver,
                                        new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION), ContextCompat.RECEIVER_NOT_EXPORTED);
                            } catch (Exception ignored) {
                            }
                            try {
                                ContextCompat.registerReceiver(this, connectivityReceiver,
                                        new IntentFilter("con.kk.launcher.ACTION_MOBILE_STATE"), ContextCompat.RECEIVER_NOT_EXPORTED);
                            } catch (Exception ignored) {
                            }
                        }

                        // The notification is posted first and then running is set, so the check
                        // after the switch keeps the service alive.
                        updateNotification();
                        running = true;
                    }
                    break;
                    // Unknown codes, including the -1 from a missing extra, do nothing here. The
                    // service then stops unless a toolbar is running.
                    default:
                        break;
                }
            }

            // For example, a toolbar tap that arrives after a close finds running false and stops
            // the service again.
            if (!running) {
                stopSelf();
            }
        }

        // For a plain Service this is START_STICKY, or START_STICKY_COMPATIBILITY for old targets.
        // That restart mode is why the null intent case above can happen.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // The same binder instance is handed to every client that binds.
        return binder;
    }

    @Override
    public final void onDestroy() {
        if (batteryReceiver != null) {
            unregisterReceiver(batteryReceiver);
            batteryReceiver = null;
        }
        try {
            unregisterReceiver(connectivityReceiver);
        } catch (Exception ignored) {
        }
        super.onDestroy();
    }


}
