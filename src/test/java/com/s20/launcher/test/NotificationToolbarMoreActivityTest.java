/*
 * Checks the toolbar editor: enabling the toolbar, picking a tool for a slot, saving with Done,
 * and choosing a background. After each such change the editor starts the toolbar service with
 * operation 100. runStartedService runs that intent so the notification is rebuilt and can be read
 * back through NotificationToolbarTest.toolbar(). Settings live in the app's default shared
 * preferences.
 */
package com.s20.launcher.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.s20.launcher.cool.R;
import com.s20.notificationtoolbar.NotificationToolbarMoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NotificationToolbarMoreActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    private NotificationToolbarMoreActivity startEditor() throws Exception {
        return (NotificationToolbarMoreActivity) Starter.start(
                NotificationToolbarMoreActivity.class.getName(), null, null, null).activity;
    }

    /** Runs the toolbar rebuild the editor asked for. */
    private void runStartedService() throws Exception {
        // Takes the next started service intent, so calls must match the rebuilds requested, in
        // order. A rebuild left unread would be taken by the following call instead.
        Intent rebuild = shadowOf(app).getNextStartedService();
        assertEquals(100, rebuild.getIntExtra(NotificationToolbarTest.OP, -1));
        Starter.runService(rebuild, new Starter.Report());
    }

    @Test
    public void choosingAToolAndDoneSavesAndRebuildsTheToolbar() throws Exception {
        NotificationToolbarMoreActivity editor = startEditor();
        // Five slots show the default tools, read from their tab labels.
        assertEquals(Arrays.asList("All apps", "CPU", "Battery", "Cleaner", "Boost"),
                Starter.Report.textsOf(editor.tabContainer));

        // Enabling writes the preference and asks for a rebuild, which is consumed right away.
        editor.findViewById(R.id.enable_notification_toolbar).performClick();
        assertTrue(prefs.getBoolean("pref_enable_notification_toolbar", false));
        runStartedService();

        // torchTabs lists the choices for the first slot. Every row is checked, and clicking the
        // one labelled Wi-Fi puts Wi-Fi into slot 0.
        ListView firstSlot = editor.torchTabs;
        for (int i = 0; i < firstSlot.getChildCount(); i++) {
            View row = firstSlot.getChildAt(i);
            if (Starter.Report.textsOf(row).contains("Wi-Fi")) {
                row.performClick();
            }
        }
        TextView firstTab = editor.tabContainer.getChildAt(0).findViewById(R.id.tab_text);
        assertEquals("Wi-Fi", firstTab.getText().toString());
        // Clicking slot 4 shows that slot's own choice list. After idle it has a width and rows,
        // so it was laid out.
        editor.tabContainer.getChildAt(4).performClick();
        Starter.idle();
        assertTrue(editor.boostTabs.getWidth() > 0 && editor.boostTabs.getChildCount() > 0);

        editor.findViewById(R.id.done).performClick();
        // The saved form is each slot's key followed by a semicolon, in slot order, with TAB_WIFI
        // now in the first slot.
        assertEquals("TAB_WIFI;TAB_CPU;TAB_BATTERY;TAB_CLEANER;TAB_BOOST;",
                prefs.getString("pref_notification_toolbar_more", null));
        assertTrue(editor.isFinishing());
        runStartedService();
        // The rebuilt notification shows Wi-Fi first.
        assertEquals("Wi-Fi", Starter.Report.textsOf(NotificationToolbarTest.toolbar()).get(0));
    }

    @Test
    public void whiteBackgroundDarkensTheToolbarText() throws Exception {
        // The toolbar is enabled beforehand, since the test expects a rebuild to run after the
        // background is chosen.
        prefs.edit().putBoolean("pref_enable_notification_toolbar", true).commit();
        NotificationToolbarMoreActivity editor = startEditor();
        editor.findViewById(R.id.toolbar_background).performClick();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        // Choosing item 1 stores background index 1.
        shadowOf(chooser).clickOnItem(1);
        assertEquals(1, prefs.getInt("pref_notification_toolbar_background_index", 0));

        runStartedService();
        TextView text = NotificationToolbarTest.toolbar().findViewById(R.id.tools_notify_text1);
        // The toolbar text must use the white-background font colour.
        assertEquals(app.getResources().getColor(R.color.notification_toolbar_white_bg_font_color),
                text.getCurrentTextColor());
    }
}
