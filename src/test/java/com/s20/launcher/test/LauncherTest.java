/*
 * Checks that the launcher lists launchable apps sorted by title regardless of case and starts the
 * one tapped. It also checks that an all-apps broadcast refreshes the list. Three apps are
 * installed before each test. The fourth entry, "Cool S20 Launcher", is the app itself.
 */
package com.s20.launcher.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.s20.launcher.AppInfo;
import com.s20.launcher.BubbleTextView;
import com.s20.launcher.Launcher;
import com.s20.launcher.LauncherApp;
import com.s20.launcher.cool.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    /**
     * Runs before each test, so every test sees these three apps plus the launcher.
     */
    @Before
    public void installApps() {
        Starter.installApp("Zebra Notes", "com.example.zebra", "com.example.zebra.Main");
        Starter.installApp("alpha Mail", "com.example.alpha", "com.example.alpha.Main");
        Starter.installApp("Camera", "com.example.camera", "com.example.camera.Main");
    }

    @Test
    public void listsLaunchableAppsByNameAndStartsTheTappedOne() throws Exception {
        Starter.Report r = Starter.start("com.s20.launcher.Launcher", null, null, null);
        // Sorting ignores case: "alpha Mail" comes before "Camera" even though lowercase letters
        // follow uppercase ones in plain string order.
        assertEquals(Arrays.asList("alpha Mail", "Camera", "Cool S20 Launcher", "Zebra Notes"), r.texts);
        // LauncherApp must hold this very activity as its launcher.
        assertSame(r.activity, LauncherApp.getInstance().getLauncher());

        GridView grid = r.activity.findViewById(R.id.all_apps_grid);
        // Child 1 is Camera, the second name in the sorted order.
        BubbleTextView camera = (BubbleTextView) grid.getChildAt(1);
        camera.performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.example.camera.Main", started.getComponent().getClassName());
        // The started intent carries the launcher category as well as the component.
        assertTrue(started.hasCategory(Intent.CATEGORY_LAUNCHER));
    }

    @Test
    public void allAppsExtraAndBroadcastShowTheList() throws Exception {
        Starter.Report r = Starter.start("com.s20.launcher.Launcher", null, null, "EXTRA_IS_START_ALL_APPS:bool=true");
        // Four entries: three installed apps plus the launcher itself.
        assertEquals(4, ((GridView) r.activity.findViewById(R.id.all_apps_grid)).getCount());

        Starter.installApp("Books", "com.example.books", "com.example.books.Main");
        // The new app appears only after the broadcast, and idle lets the receiver run. "Books"
        // lands at position 1, after "alpha Mail".
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Launcher.ACTION_ALL_APPS));
        Starter.idle();
        GridView grid = r.activity.findViewById(R.id.all_apps_grid);
        assertEquals(5, grid.getCount());
        assertEquals("Books", ((AppInfo) grid.getAdapter().getItem(1)).title.toString());
    }
}
