/*
 * Robolectric tests of the app picker activity in its folder mode, its typed mode and its widget
 * mode. Setup installs four apps and starts the launcher before each test. Tests then start the
 * picker with an intent and toggle cells found by `cell`. They check the result intent, the saved
 * widget entries or the broadcast the picker sends. The last part of the cancel test shows the
 * picker finishing at once when no launcher is running, so the setup order matters.
 */
package com.s20.launcher.test.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import com.s20.kkwidget.freestyle.util.FreeStyleAppInfo;
import com.s20.kkwidget.freestyle.util.FreeStyleWidgetStore;
import com.s20.launcher.AppsSelectActivity;
import com.s20.launcher.cool.R;
import com.s20.launcher.test.Starter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AppsSelectActivityTest {
    /**
     * These four components match the apps installed in setup, and the tests compare results
     * against them with equals.
     */
    static final ComponentName ALPHA = new ComponentName("com.a", "com.a.Main");
    static final ComponentName BOOKS = new ComponentName("com.b", "com.b.Main");
    static final ComponentName CAMERA = new ComponentName("com.c", "com.c.Main");
    static final ComponentName ZEBRA = new ComponentName("com.z", "com.z.Main");

    /**
     * Kept so a test can start the widget picker from the launcher activity or destroy the
     * launcher afterwards.
     */
    Starter.Report launcher;

    @Before
    public void launcherRuns() throws Exception {
        Starter.installApp("Alpha", "com.a", "com.a.Main");
        Starter.installApp("Books", "com.b", "com.b.Main");
        Starter.installApp("Camera", "com.c", "com.c.Main");
        Starter.installApp("Zebra", "com.z", "com.z.Main");
        // The launcher has to be running: once it is destroyed, a newly started picker finishes
        // straight away.
        launcher = Starter.start("com.s20.launcher.Launcher", null, null, null);
    }

    /** The app cell with the label on the picker's first page. */
    static TextView cell(Activity a, String label) {
        // Only the first child page of the content view is searched, and every cell is cast to
        // TextView. Null means no cell carries the label, which the tests use to show an app was
        // left out.
        ViewGroup page = (ViewGroup) ((ViewGroup) a.findViewById(R.id.apps_content)).getChildAt(0);
        for (int i = 0; i < page.getChildCount(); i++) {
            TextView v = (TextView) page.getChildAt(i);
            if (label.equals(v.getText().toString())) return v;
        }
        return null;
    }

    @Test
    public void folderPickerReturnsTheSelection() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // The hidden-apps preference holds flattened component names, each followed by ';'.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit()
                .putString("pref_hidden_apps", CAMERA.flattenToString() + ";").commit();
        Intent intent = new Intent(ctx, AppsSelectActivity.class)
                .putParcelableArrayListExtra("apps", new ArrayList<>(Arrays.asList(ZEBRA)))
                .putExtra("appDrawerFolderId", 7L);
        Activity a = Starter.start(intent).activity;
        // The first cell is expected to be the preselected Zebra, although Alpha would come first
        // by label.
        TextView first = (TextView) ((ViewGroup) ((ViewGroup) a.findViewById(R.id.apps_content)).getChildAt(0)).getChildAt(0);
        assertEquals("Zebra", first.getText().toString());
        assertTrue(((Checkable) first).isChecked());
        assertNull("hidden apps are left out", cell(a, "Camera"));

        cell(a, "Alpha").performClick();
        assertTrue(((Checkable) cell(a, "Alpha")).isChecked());
        cell(a, "Books").performClick();
        // A second click unchecks Books, so it must be missing from the result.
        cell(a, "Books").performClick();
        assertFalse(((Checkable) cell(a, "Books")).isChecked());
        a.findViewById(R.id.button_ok).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent result = shadowOf(a).getResultIntent();
        // Expected order: the preselected Zebra first, then Alpha as it was clicked; Books is
        // absent after being toggled off.
        assertEquals(Arrays.asList(ZEBRA, ALPHA), result.getParcelableArrayListExtra("apps"));
        assertEquals(7L, result.getLongExtra("appDrawerFolderId", -1));
        // The result is expected to carry -100 as its type, although the starting intent set none.
        assertEquals(-100, result.getIntExtra("appSelType", 0));
    }

    @Test
    public void cancelReturnsCancelledFolderTypeLeavesOutFolderAppsAndNoLauncherCloses() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(ctx).edit()
                .putString("pref_drawer_folder_apps", BOOKS.flattenToString() + ";").commit();
        // With type -200, apps in the drawer-folder preference (Books here) must be left out while
        // the others stay.
        Activity a = Starter.start(new Intent(ctx, AppsSelectActivity.class).putExtra("appSelType", -200)).activity;
        assertNull(cell(a, "Books"));
        assertTrue(cell(a, "Alpha") != null);
        a.findViewById(R.id.button_cancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());

        // With the launcher destroyed, the picker must finish on start instead of showing its
        // list.
        launcher.activityController.destroy();
        assertTrue(Starter.start(new Intent(ctx, AppsSelectActivity.class)).activity.isFinishing());
    }

    @Test
    public void widgetPickerFillsFreeSlotsUpToTheLimit() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        String action = "com.s20.kkwidget.ACTION_FREE_STYLE_SETTING_CHANGE";
        // Widget 3 with a limit of 2 apps, of which Alpha already sits at position 0.
        AppsSelectActivity.startWidgetSelection(launcher.activity, 3, 0, action,
                new ArrayList<>(Arrays.asList(new FreeStyleAppInfo(0, ALPHA))), 2);
        // startWidgetSelection only queues the start on the launcher activity, so the test takes
        // that intent and starts it itself.
        Activity a = Starter.start(shadowOf(launcher.activity).getNextStartedActivity()).activity;
        assertTrue(((Checkable) cell(a, "Alpha")).isChecked());

        cell(a, "Zebra").performClick();
        // Camera would be a third pick against a limit of 2, so it is refused with a toast and
        // stays unchecked.
        cell(a, "Camera").performClick();
        assertEquals("You can select up to 2 apps", ShadowToast.getTextOfLatestToast());
        assertFalse(((Checkable) cell(a, "Camera")).isChecked());
        a.findViewById(R.id.button_ok).performClick();

        // Entries are saved with positions numbered in order: the existing Alpha keeps 0 and the
        // added Zebra gets 1.
        ArrayList<FreeStyleAppInfo> saved = FreeStyleWidgetStore.loadAppInfos(ctx, 3, true);
        assertEquals(2, saved.size());
        assertEquals(0, saved.get(0).getPosition());
        assertEquals(ALPHA, saved.get(0).getComponentName());
        assertEquals(1, saved.get(1).getPosition());
        assertEquals(ZEBRA, saved.get(1).getComponentName());
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(action, sent.getAction());
        assertEquals(3, sent.getIntExtra("intent_widget_id", -1));
        // The change broadcast is limited to the launcher's own package and carries the widget id
        // 3.
        assertEquals("com.s20.launcher.cool", sent.getPackage());
    }
}
