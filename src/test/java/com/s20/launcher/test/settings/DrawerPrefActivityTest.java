/*
 * Tests of the drawer preference screen, driven through `tap` and `confirm`, which
 * CommonPrefActivityTest reuses. `tap` clicks the list row bound to a preference and returns the
 * latest dialog, and `confirm` presses its positive button. The tests cover the grid-size pickers,
 * the percentage seek-bar dialogs, rows that start the upgrade screen, the slide-orientation list
 * and a row disabled by another setting. The last test covers activity results that store blocked
 * suggestions or broadcast a new folder. Preferences read at creation have to be written before
 * `start`.
 */
package com.s20.launcher.test.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import com.s20.launcher.cool.R;
import com.s20.launcher.setting.store.SettingStore;
import com.s20.launcher.test.Starter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DrawerPrefActivityTest {

    static PreferenceActivity start() throws Exception {
        return (PreferenceActivity) Starter.start("com.s20.launcher.DrawerPrefActivity", null, null, null).activity;
    }

    /** Taps the preference's row as the user does and returns the dialog it opened. */
    static AlertDialog tap(PreferenceActivity a, String key) {
        // Rows are matched by identity with the Preference object. If the key is not on screen, no
        // row is clicked and the returned dialog is whatever was shown last, possibly null.
        Preference pref = a.findPreference(key);
        ListView list = a.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == pref) {
                // The row index is passed as both position and id, which is all the screen's click
                // handling needs here.
                list.performItemClick(null, i, i);
            }
        }
        // idle runs the queued work so that a dialog, or an activity started instead, exists
        // before it is looked up.
        Starter.idle();
        // Rows that start an activity rather than open a dialog still return the latest dialog,
        // and tests calling tap for such rows ignore it.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    static void confirm(AlertDialog dialog) {
        // idle lets the dialog's handler save the value and refresh the summary before the test
        // reads them.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Starter.idle();
    }

    @Test
    public void gridDialogSavesRowsAndColumns() throws Exception {
        PreferenceActivity a = start();
        // The summary reads rows x columns, here the untouched 5 x 4.
        assertEquals("5 x 4", a.findPreference("pref_drawer_grid_size").getSummary());
        AlertDialog dialog = tap(a, "pref_drawer_grid_size");
        ((NumberPicker) dialog.findViewById(R.id.picker1)).setValue(6);
        ((NumberPicker) dialog.findViewById(R.id.picker2)).setValue(5);
        confirm(dialog);

        // picker1 gives the rows and picker2 the columns: 6 and 5 are both saved and shown as 6 x
        // 5.
        assertEquals("6 x 5", a.findPreference("pref_drawer_grid_size").getSummary());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(a);
        assertEquals(6, prefs.getInt("pref_drawer_grid_rows", 0));
        assertEquals(5, prefs.getInt("pref_drawer_grid_columns", 0));

        dialog = tap(a, "pref_drawer_landscape_grid_size");
        ((NumberPicker) dialog.findViewById(R.id.picker1)).setValue(2);
        confirm(dialog);
        // Only the landscape rows were set, so that summary reads 2 x 6 while the portrait one
        // keeps 6 x 5.
        assertEquals("2 x 6", a.findPreference("pref_drawer_landscape_grid_size").getSummary());
        assertEquals("6 x 5", a.findPreference("pref_drawer_grid_size").getSummary());
    }

    @Test
    public void seekBarDialogsShowAndSavePercentages() throws Exception {
        PreferenceActivity a = start();
        AlertDialog dialog = tap(a, "pref_drawer_icon_scale");
        ((SeekBar) dialog.findViewById(R.id.drawerIconSizeseekBar)).setProgress(70);
        // The label follows the bar before confirming: progress 70 shows 120%, which is saved as a
        // scale of 1.2.
        assertEquals("120%", ((TextView) dialog.findViewById(R.id.drawerIconSizetextView)).getText().toString());
        confirm(dialog);
        assertEquals("120%", a.findPreference("pref_drawer_icon_scale").getSummary());
        assertEquals(1.2f, SettingStore.getDrawerIconScale(a), 0.001f);

        dialog = tap(a, "pref_iconbg_transparent");
        ((SeekBar) dialog.findViewById(R.id.drawerIconSizeseekBar)).setProgress(51);
        // Progress 51 shows 20%; the stored alpha of 204 is 80% of 255, the complement of the 20%
        // shown.
        assertEquals("20%", ((TextView) dialog.findViewById(R.id.drawerIconSizetextView)).getText().toString());
        confirm(dialog);
        assertEquals("20%", a.findPreference("pref_iconbg_transparent").getSummary());
        assertEquals(204, SettingStore.getDrawerIconBgAlpha(a));

        dialog = tap(a, "pref_drawer_text_size");
        ((SeekBar) dialog.findViewById(R.id.drawerIconSizeseekBar)).setProgress(80);
        confirm(dialog);
        // Text size maps progress straight to percent: 80 shows 80% and is stored as 0.8.
        assertEquals("80%", a.findPreference("pref_drawer_text_size").getSummary());
        assertEquals(0.8f, SettingStore.getDrawerTextSize(a), 0.001f);
    }

    @Test
    public void unpaidUserGetsTheUpgradePromptForFolders() throws Exception {
        PreferenceActivity a = start();
        Preference folders = a.findPreference("pref_drawer_folders");
        // Without a purchase, both the folders row and the group row use the pro layout.
        assertEquals(R.layout.preference_layout_pro, folders.getLayoutResource());
        assertEquals(R.layout.preference_layout_pro, a.findPreference("pref_drawer_group").getLayoutResource());
        tap(a, "pref_drawer_folders");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Tapping a pro row starts the upgrade dialog activity instead of opening a dialog.
        assertEquals("com.s20.ad.billing.UpgradePrimeDialogActivity", started.getComponent().getClassName());
    }

    @Test
    public void slideOrientationSavesAndShowsItsLabel() throws Exception {
        PreferenceActivity a = start();
        tap(a, "pref_drawer_slide_orientation").getListView().performItemClick(null, 1, 1);
        Starter.idle();
        // Item 1 stores the value "vertical" and the summary shows its label, "Vertical".
        assertEquals("Vertical", a.findPreference("pref_drawer_slide_orientation").getSummary());
        assertEquals("vertical", SettingStore.getDrawerSlideOrientation(a));
    }

    @Test
    public void cardColourIsLockedWhileTheEffectIsZoom() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pref_drawer_transition_effect", "Zoom").commit();
        // The card colour row is read as disabled when the stored effect is "Zoom" at start.
        assertFalse(start().findPreference("pref_drawer_card_color").isEnabled());
    }

    @Test
    public void resultsStoreBlockedSuggestionsAndAnnounceNewFolders() throws Exception {
        PreferenceActivity a = start();
        Intent blocked = new Intent().putStringArrayListExtra("intent_key_apps", new ArrayList<>(Arrays.asList("a", "b")));
        // Request 33 joins the returned strings, each followed by ';', into the
        // blocked-suggestions preference.
        shadowOf(a).callOnActivityResult(33, PreferenceActivity.RESULT_OK, blocked);
        assertEquals("a;b;", PreferenceManager.getDefaultSharedPreferences(a).getString("pref_suggestion_block_apps", null));

        ArrayList<ComponentName> apps = new ArrayList<>(Arrays.asList(new ComponentName("p", "p.A")));
        // Request 34 passes the chosen components on, unchanged, in a folder-added broadcast.
        shadowOf(a).callOnActivityResult(34, PreferenceActivity.RESULT_OK, new Intent().putParcelableArrayListExtra("intent_key_apps", apps));
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.s20.launcher.ACTION_DRAWER_ADD_FOLDER_EVENT", sent.getAction());
        assertEquals(apps, sent.getParcelableArrayListExtra("intent_key_apps"));
    }
}
