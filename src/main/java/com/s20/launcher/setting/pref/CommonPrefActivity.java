/*
 * Common settings screen that loads the settings_common preference XML and attaches listeners to
 * four preferences: the default-launcher switch, the notification-toolbar switch, the
 * security-and-privacy entry and the edit-mode style list. The default-launcher switch gets its
 * summary and checked state from refreshDefaultLauncherSummary, which resolves the HOME intent and
 * matches the result against launcher-category activities. Once that method runs to the end,
 * needsRefresh stays false, so later calls from onCreate and onResume skip it. Turning the switch
 * on opens a device-dependent HOME chooser. Request 2101 reports that chooser's result, and
 * request 1102 handles device-credential confirmation before security and privacy opens.
 */
package com.s20.launcher.setting.pref;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;

import androidx.core.content.ContextCompat;

import com.s20.launcher.cool.R;
import com.s20.launcher.dialog.AlertDialogBuilder;
import com.s20.launcher.setting.sub.HomeReset;
import com.s20.launcher.setting.sub.IconListPreference;
import com.s20.launcher.util.Slog;
import com.umeng.analytics.MobclickAgent;
import common.analytics.event.EventLogger;

import java.util.List;

/**
 * Suppresses warnings for the deprecated PreferenceActivity APIs used here, such as
 * addPreferencesFromResource and findPreference.
 */
@SuppressWarnings("deprecation")
public class CommonPrefActivity extends PreferenceActivity {

    /**
     * Null until onCreate finds the preference, and null again after onDestroy.
     * refreshDefaultLauncherSummary and onActivityResult both check for null before touching it.
     */
    SwitchPreference defaultLauncherPref = null;
    /**
     * Starts true and is cleared only at the end of a complete refreshDefaultLauncherSummary run;
     * an early return leaves it true.
     */
    boolean needsRefresh = true;
    SwitchPreference notificationToolbarPref = null;
    /**
     * Registered in onCreate and unregistered in onDestroy under the same condition, a non-null
     * toolbar preference, so the two calls always pair up.
     */
    BroadcastReceiver notificationReceiver = new NotificationReceiver(this);

    /**
     * Picks one of three paths. The first path handles devices whose Build.BRAND equals a literal
     * and starts a HOME intent directly. The second handles devices whose MODEL contains a
     * substring and shows an explanation dialog first. Every other device takes the HomeReset path
     * and starts the HOME intent for result 2101.
     */
    public static void openDefaultLauncherChooser(Context context) {
        String brand = Build.BRAND;
        String model = Build.MODEL;
        if (brand.equals("Xiaomi")) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            if (SettingsActivity.shouldUseResolver(context)) {
                // Targets the framework's ResolverActivity so the list of HOME apps is shown
                // instead of the current default being launched directly.
                intent.setComponent(new ComponentName("android", "com.android.internal.app.ResolverActivity"));
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Any exception from startActivity is caught and dropped.
            try {
                context.startActivity(intent);
            } catch (Exception e) {
            }
        } else if (model.contains("Coolpad")) {
            AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(context);
            dialogBuilder.setTitle(R.string.pref_set_default_launcher_title);
            dialogBuilder.setMessage(R.string.set_default_launcher_hint);
            dialogBuilder.setPositiveButton(R.string.got_it, new LauncherChooserListener(dialogBuilder, context));
            dialogBuilder.show();
        } else {
            Slog.log("default_launcher", "default_launcher2_1");
            PackageManager pm = context.getPackageManager();
            ComponentName cn = new ComponentName(context, HomeReset.class);
            // HomeReset is enabled only around the HOME request and disabled again right after it.
            // DONT_KILL_APP keeps this process running through both component changes.
            pm.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);

            ((Activity) context).startActivityForResult(i, 2101);

            pm.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            Slog.log("default_launcher", "default_launcher2_2");
        }
    }

    /**
     * Summary logic. If HOME resolves to package "android", no default is set and the no-default
     * string is shown. Otherwise a launcher label is looked up only when both the application and
     * the activity name pairs are known. If it is not looked up, defaultLauncherPkg stays null and
     * the summary is set to null.
     */
    final void refreshDefaultLauncherSummary() {
        if (defaultLauncherPref == null) {
            return;
        }
        Slog.log("default_launcher", "default_launcher2_3_1");
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);

        String defaultLauncherPkg = null;
        final ResolveInfo launcherInfo = getPackageManager().resolveActivity(intent, 0 /* noFlags */);
        // Resolving to the "android" package means the system would show its resolver, so no HOME
        // app is currently the default.
        if (launcherInfo.activityInfo.packageName.equals("android")) {
            defaultLauncherPkg = getString(R.string.more_no_default_selected);
        } else {
            final ApplicationInfo applicationInfo = launcherInfo.activityInfo.applicationInfo;
            final String packageName = applicationInfo.packageName;
            final String className = applicationInfo.className;
            final String activityPackageName = launcherInfo.activityInfo.packageName;
            final String activityClassName = launcherInfo.activityInfo.name;
            // Bit 1 means the application package and class name are both non-null; bit 2 means
            // the activity package and name are both non-null. Example: an application with a null
            // className but a known activity gives bits == 2, so the lookup below is skipped.
            int bits = 0;
            if (packageName != null && className != null) {
                bits |= 1;
            }
            if (activityPackageName != null && activityClassName != null) {
                bits |= 2;
            }

            if (bits == 3) {
                List<ResolveInfo> apps = null;
                PackageManager pm = null;

                final Intent intent2 = new Intent(Intent.ACTION_MAIN, null);
                intent2.addCategory(Intent.CATEGORY_LAUNCHER);

                try {
                    pm = getPackageManager();
                    apps = pm.queryIntentActivities(intent2, 0 /* noFlags */);
                } catch (Exception e) {
                }
                // Inside this branch bits is 3, so an activity matches if either its application
                // pair or its activity pair equals the resolved one. The first match supplies the
                // label, and break ends the scan.
                if (pm != null && apps != null) {
                    int count = apps.size();
                    for (int i = 0; i < count; i++) {
                        ResolveInfo info = apps.get(i);
                        if (info != null) {
                            // activity
                            if ((bits == 2 &&
                                activityClassName.equals(info.activityInfo.name) &&
                                activityPackageName.equals(info.activityInfo.packageName)) ||
                                // application
                                (bits == 1 &&
                                    className.equals(info.activityInfo.applicationInfo.className) &&
                                    packageName.equals(info.activityInfo.applicationInfo.packageName)) ||
                                // activity + application
                                (bits == 3 &&
                                    ((className.equals(info.activityInfo.applicationInfo.className) &&
                                        packageName.equals(info.activityInfo.applicationInfo.packageName)) ||
                                        (activityClassName.equals(info.activityInfo.name) &&
                                            activityPackageName.equals(info.activityInfo.packageName))))) {
                                // app name
                                defaultLauncherPkg = info.activityInfo.loadLabel(pm).toString();
                                break;
                            }
                        }
                    }
                }
            }
        }
        Slog.log("default_launcher", "default_launcher2_3_2: " + defaultLauncherPkg);

        defaultLauncherPref.setSummary(defaultLauncherPkg);
        // The switch is checked only when the resolved label equals this app's application_name
        // string. A null label or another app's label unchecks it.
        if(getResources().getString(R.string.application_name).equals(defaultLauncherPkg)) defaultLauncherPref.setChecked(true);
        else  defaultLauncherPref.setChecked(false);
        needsRefresh = false;
    }

    /**
     * Shows a notice dialog with the given message text. The id is passed to ConfirmListener,
     * which acts only on 1102. The cancel button has no listener, so it just dismisses the dialog.
     */
    public static void showConfirmDialog(Context context, int msgId, int id) {
        AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(context);
        dialogBuilder.setTitle(R.string.notice);
        dialogBuilder.setMessage(msgId);
        dialogBuilder.setPositiveButton(R.string.confirm, new ConfirmListener(id,context,dialogBuilder));
        dialogBuilder.setNegativeButton(R.string.cancel, null);
        dialogBuilder.show();
    }

    public static void openCommonPrefs(Context context) {
        final Intent intent = new Intent(context, CommonPrefActivity.class);
        context.startActivity(intent);
        EventLogger.logEvent(context, "StartPrefActivity", "CommonPrefActivity");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The change listener has already accepted the switch turning on, so cancelling the
        // chooser has to uncheck it here.
        if (requestCode == 2101 && resultCode == RESULT_CANCELED) {
            if(defaultLauncherPref != null)
            defaultLauncherPref.setChecked(false);
        }
        // A confirmed device credential for request 1102 opens security and privacy.
        if (resultCode == RESULT_OK && requestCode == 1102) {
            CommonSecurityAndPrivacyPrefActivity.onRequestConfirmed(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preferences must be loaded before findPreference can find them. Each lookup below is
        // null-checked, so a key absent from the XML just skips its wiring.
        addPreferencesFromResource(R.xml.settings_common);
        defaultLauncherPref = (SwitchPreference)findPreference("pref_set_default_launcher");
        if (defaultLauncherPref != null) {
        	defaultLauncherPref.setOnPreferenceChangeListener(new DefaultLauncherListener(this));
        }
        notificationToolbarPref = (SwitchPreference)findPreference("pref_enable_notification_toolbar");
        if (notificationToolbarPref != null) {
        	registerReceiver(notificationReceiver, new IntentFilter("com.s20.launcher.ACTION_NOTIFICATION_TOOLBAR_ENABLE_CHANGE"));
        	notificationToolbarPref.setOnPreferenceChangeListener(new NotificationToolbarListener(this));
        }
        Preference securityAndPrivacyPref = findPreference("pref_common_security_and_privacy");
        if (securityAndPrivacyPref != null) {
        	securityAndPrivacyPref.setOnPreferenceClickListener(new SecurityClickListener(this));
        }
        IconListPreference editModeStylePref = (IconListPreference) findPreference("pref_desktop_editmode_style");
        if (editModeStylePref != null) {
            editModeStylePref.setOnPreferenceChangeListener(new EditModeStyleListener(this));
        }
        // onResume checks the same flag, so the second check runs only if this refresh returned
        // early.
        if (needsRefresh)
            refreshDefaultLauncherSummary();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so the broadcast receiver and any later refresh skip the preference after
        // destroy.
        defaultLauncherPref = null;
        if (notificationToolbarPref != null) {
        	unregisterReceiver(notificationReceiver);
        	notificationToolbarPref = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Analytics session calls, paired with MobclickAgent.onResume in onResume.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needsRefresh)
            refreshDefaultLauncherSummary();
        MobclickAgent.onResume(this);
    }

    /** Follows toolbar switches made elsewhere: the switch shows the saved state. */
    static class NotificationReceiver extends BroadcastReceiver {
        /**
         * The receiver reads activity.notificationToolbarPref on every broadcast, so once
         * onDestroy nulls that field, broadcasts change nothing.
         */
        private final CommonPrefActivity activity;

        NotificationReceiver(CommonPrefActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (activity.notificationToolbarPref != null) {
                // Reads the default shared preferences under the switch's own key, defaulting to
                // false when the key is unset.
                activity.notificationToolbarPref.setChecked(PreferenceManager.getDefaultSharedPreferences(context)
                        .getBoolean("pref_enable_notification_toolbar", false));
            }
        }
    }

    /** "Got it" on the explanation: opens the HOME chooser. */
    static class LauncherChooserListener implements DialogInterface.OnClickListener {
        private final Context context;

        LauncherChooserListener(AlertDialogBuilder builder, Context context) {
            this.context = context;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            // FLAG_ACTIVITY_NEW_TASK allows starting the activity from a context that is not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /** Confirms the request the dialog was shown for; request 1102 opens security and privacy. */
    static class ConfirmListener implements DialogInterface.OnClickListener {
        private final int id;
        private final Context context;

        ConfirmListener(int id, Context context, AlertDialogBuilder builder) {
            this.id = id;
            this.context = context;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (id == 1102) {
                // The cast requires the dialog to have been shown from an Activity context.
                CommonSecurityAndPrivacyPrefActivity.onRequestConfirmed((Activity) context);
            }
        }
    }

    /** Turning the switch on opens the HOME chooser; the switch then follows the result. */
    static class DefaultLauncherListener implements Preference.OnPreferenceChangeListener {
        private final CommonPrefActivity activity;

        DefaultLauncherListener(CommonPrefActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // Only switching on opens the chooser; switching off is simply accepted. Returning
            // true lets the switch change at once, and onActivityResult unchecks it if request
            // 2101 is cancelled.
            if ((Boolean) newValue) {
                openDefaultLauncherChooser(activity);
            }
            return true;
        }
    }

    /** Asks the toolbar's service to build (op 100) or close (op 101) the toolbar. */
    static class NotificationToolbarListener implements Preference.OnPreferenceChangeListener {
        private final CommonPrefActivity activity;

        NotificationToolbarListener(CommonPrefActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            Intent intent = new Intent("com.s20.launcher.ACTION_NOTIFICATION_TOOLBAR");
            intent.setPackage(activity.getPackageName());
            // Operation 100 is sent for on and 101 for off.
            intent.putExtra("extra_tools_notify_operation", (Boolean) newValue ? 100 : 101);
            // ContextCompat uses startForegroundService on Android 8.0 and later, and falls back
            // to startService on earlier versions.
            ContextCompat.startForegroundService(activity, intent);
            return true;
        }
    }

    /** Security and privacy open after the device credential is confirmed (request 1102). */
    static class SecurityClickListener implements Preference.OnPreferenceClickListener {
        private final CommonPrefActivity activity;

        SecurityClickListener(CommonPrefActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            KeyguardManager km = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
            // createConfirmDeviceCredentialIntent returns null when no secure lock screen is set.
            // In that case security and privacy opens immediately, with no confirmation step.
            Intent confirm = km == null ? null : km.createConfirmDeviceCredentialIntent(null, null);
            if (confirm == null) {
                CommonSecurityAndPrivacyPrefActivity.onRequestConfirmed(activity);
            } else {
                activity.startActivityForResult(confirm, 1102);
            }
            return true;
        }
    }

    /** The chosen style is saved by the list itself. */
    static class EditModeStyleListener implements Preference.OnPreferenceChangeListener {
        EditModeStyleListener(CommonPrefActivity activity) {
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // Returning true lets the list preference store the new value itself.
            return true;
        }
    }
}
