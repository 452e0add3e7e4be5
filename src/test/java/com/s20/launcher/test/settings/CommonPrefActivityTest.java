/*
 * Tests of the common preference screen, clicking rows through DrawerPrefActivityTest.tap as a
 * user would. The first test registers the system resolver as the HOME handler so the screen sees
 * no default launcher. It then follows the switch through the chooser request and its cancelled
 * result. Other tests check that the toolbar switch starts the toolbar service with on and off
 * operations and follows an outside broadcast, and that a choice in the edit-mode style list is
 * saved.
 */
package com.s20.launcher.test.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;

import com.s20.launcher.test.Starter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CommonPrefActivityTest {

    static PreferenceActivity start() throws Exception {
        // Started by class name, with no intent extras, through the shared starter.
        return (PreferenceActivity) Starter.start("com.s20.launcher.setting.pref.CommonPrefActivity", null, null, null).activity;
    }

    @Test
    public void defaultLauncherSwitchOpensTheHomeChooser() throws Exception {
        // the system resolver answers HOME: no default launcher is chosen
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // The resolver, given a HOME filter at priority 1000, is what answers HOME, and the screen
        // reads that as no default launcher chosen.
        ComponentName resolver = new ComponentName("android", "com.android.internal.app.ResolverActivity");
        shadowOf(pm).addActivityIfNotPresent(resolver);
        IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addCategory(Intent.CATEGORY_DEFAULT);
        home.setPriority(1000);
        shadowOf(pm).addIntentFilterForActivity(resolver, home);

        PreferenceActivity a = start();
        SwitchPreference pref = (SwitchPreference) a.findPreference("pref_set_default_launcher");
        assertEquals("No default selected", pref.getSummary());
        assertFalse(pref.isChecked());

        DrawerPrefActivityTest.tap(a, "pref_set_default_launcher");
        ShadowActivity.IntentForResult chooser = shadowOf(a).getNextStartedActivityForResult();
        // The chooser is started for a result with request code 2101, so its answer comes back
        // through receiveResult below.
        assertEquals(2101, chooser.requestCode);
        assertTrue(chooser.intent.hasCategory(Intent.CATEGORY_HOME));
        // Tapping the switch is expected to leave the HomeReset component disabled.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(
                new ComponentName(a, "com.s20.launcher.setting.sub.HomeReset")));
        // The switch shows on while the chooser is open and falls back to off once the chooser
        // returns cancelled.
        assertTrue(pref.isChecked());
        shadowOf(a).receiveResult(chooser.intent, PreferenceActivity.RESULT_CANCELED, null);
        assertFalse(pref.isChecked());
    }

    @Test
    public void toolbarSwitchStartsAndClosesTheToolbar() throws Exception {
        PreferenceActivity a = start();
        SwitchPreference pref = (SwitchPreference) a.findPreference("pref_enable_notification_toolbar");
        DrawerPrefActivityTest.tap(a, "pref_enable_notification_toolbar");
        Intent op = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.s20.launcher.ACTION_NOTIFICATION_TOOLBAR", op.getAction());
        // Switching on sends operation 100; switching off sends 101, as checked below.
        assertEquals(100, op.getIntExtra("extra_tools_notify_operation", -1));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(a).getBoolean("pref_enable_notification_toolbar", false));
        DrawerPrefActivityTest.tap(a, "pref_enable_notification_toolbar");
        assertEquals(101, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()
                .getIntExtra("extra_tools_notify_operation", -1));

        // switched on elsewhere: the screen follows the broadcast
        PreferenceManager.getDefaultSharedPreferences(a).edit().putBoolean("pref_enable_notification_toolbar", true).commit();
        a.sendBroadcast(new Intent("com.s20.launcher.ACTION_NOTIFICATION_TOOLBAR_ENABLE_CHANGE"));
        // idle lets the screen's receiver handle the broadcast before the switch is read.
        Starter.idle();
        assertTrue(pref.isChecked());
    }

    @Test
    public void editModeStyleIsSaved() throws Exception {
        PreferenceActivity a = start();
        DrawerPrefActivityTest.tap(a, "pref_desktop_editmode_style");
        // Picking list item 1 is expected to store the string "1".
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        Starter.idle();
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(a).getString("pref_desktop_editmode_style", null));
    }
}
