/*
 * Tests the free-style widget screens and the per-widget values they store. Picking a style opens
 * the settings screen for a result, with the widget id as the request code. OK in the settings
 * writes the values to SharedPreferences under keys that begin with the id. Passing the result
 * back to the style screen sends the create broadcast. The other tests check that the seek bars
 * reshape the preview, that a settings-change broadcast refills the slots, and that Cancel saves
 * nothing.
 */
package com.s20.launcher.test.kids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.SeekBar;

import com.s20.kkwidget.freestyle.FreeStyleSettingActivity;
import com.s20.kkwidget.freestyle.util.FreeStyleAppInfo;
import com.s20.kkwidget.freestyle.util.FreeStyleWidgetStore;
import com.s20.kkwidget.freestyle.util.ShapeView;
import com.s20.launcher.cool.R;
import com.s20.launcher.test.Starter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FreeStyleTest {
    private static final String FREE = "com.s20.kkwidget.freestyle.";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Keys are the widget id followed by the setting name; for widget 7, for example,
     * "7free_style_apps_count".
     */
    private final SharedPreferences prefs = app.getSharedPreferences("free_style_share_pre", Context.MODE_PRIVATE);

    @Test
    public void aNewWidgetGetsItsStyleAndIsCreatedOnOk() throws Exception {
        // The extras string gives widget id 7 and the drop flag; both must come back in the create
        // broadcast, and the id is also the request code.
        Starter.Report r = Starter.start(FREE + "FreeStyleSelectStyleActivity", null, null, "appWidgetId:int=7,extra_is_drop_widget:bool=true");
        r.activity.findViewById(R.id.heart_style).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(r.activity).getNextStartedActivityForResult();
        assertEquals(7, settings.requestCode);
        // The settings screen is built from the very intent that the style screen started, so it
        // gets the same widget id and style.
        Activity setting = Robolectric.buildActivity(FreeStyleSettingActivity.class, settings.intent).setup().get();
        setting.findViewById(R.id.ok).performClick();
        // With the heart style, OK stores pattern 102 and 12 app slots.
        assertEquals(102, prefs.getInt("7free_style_switch_pattern", 0));
        assertEquals(12, prefs.getInt("7free_style_apps_count", 0));
        // Only once the settings result is handed back does the style screen send the create
        // broadcast, which is why it is broadcast index 0.
        shadowOf(r.activity).receiveResult(settings.intent, shadowOf(setting).getResultCode(), null);
        Intent created = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.s20.kkwidget.ACTION_FREE_STYLE_WIDGET_CREATE", created.getAction());
        assertEquals(7, created.getIntExtra("appWidgetId", 0));
        assertTrue(created.getBooleanExtra("extra_is_drop_widget", false));
        assertTrue(r.activity.isFinishing());
    }

    @Test
    public void settingsChangeThePreviewAndPickedAppsFillTheSlots() throws Exception {
        Starter.installApp("Game", "com.ex.game", "com.ex.game.Main");
        prefs.edit().putInt("7free_style_switch_pattern", 101).commit();
        Starter.Report r = Starter.start(FREE + "FreeStyleSettingActivity", null, null, "appWidgetId:int=7");
        ShapeView shape = r.activity.findViewById(R.id.shape);
        // With pattern 101 the preview starts with 4 slots; application_count progress 2 makes it
        // 8, and 8 is the count that OK saves.
        assertEquals(4, shape.getChildCount());
        ((SeekBar) r.activity.findViewById(R.id.application_count)).setProgress(2);
        assertEquals(8, shape.getChildCount());
        shape.getChildAt(0).performClick();
        // The test does not run the picker; instead it writes the picker's answer for slot 0 to
        // the store itself.
        assertEquals("com.s20.launcher.AppsSelectActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // the picker's answer for slot 0
        FreeStyleWidgetStore.saveAppInfos(app, 7, new ArrayList<>(Collections.singletonList(
                new FreeStyleAppInfo(0, new ComponentName("com.ex.game", "com.ex.game.Main")))), true);
        // This broadcast, with widget id 7, makes the open settings screen reload its slots;
        // idling delivers it.
        app.sendBroadcast(new Intent("com.s20.kkwidget.ACTION_FREE_STYLE_SETTING_CHANGE").putExtra("intent_widget_id", 7));
        Starter.idle();
        assertEquals("[Game]", Starter.Report.textsOf(shape.getChildAt(0)).toString());
        ((SeekBar) r.activity.findViewById(R.id.widget_size)).setProgress(40);
        SeekBar columns = r.activity.findViewById(R.id.column_size);
        // Changing widget_size to 40 must not move column_size from 2. After column progress 1, OK
        // saves layout size 70, 3 columns, 4 rows and 8 apps.
        assertEquals(2, columns.getProgress());
        columns.setProgress(1);
        r.activity.findViewById(R.id.ok).performClick();
        assertEquals(70, prefs.getInt("7free_style_layout_size", 0));
        assertEquals(3, prefs.getInt("7free_style_grid_column_size", 0));
        assertEquals(4, prefs.getInt("7free_style_grid_row_size", 0));
        assertEquals(8, prefs.getInt("7free_style_apps_count", 0));
        assertEquals(1, FreeStyleWidgetStore.loadAppInfos(app, 7, false).size());
        // Index 1 is used because index 0 is the setting-change broadcast that the test sent
        // itself.
        Intent changed = shadowOf(app).getBroadcastIntents().get(1);
        assertEquals("com.s20.kkwidget.ACTION_FREE_STYLE_WIDGET_CHANGE", changed.getAction());
        assertEquals(7, changed.getIntExtra("intent_widget_id", 0));
    }

    @Test
    public void cancelSavesNothing() throws Exception {
        // The create-setting flag and style 0 open the screen as if for a new widget; after
        // Cancel, no layout size may be written for widget 7.
        Starter.Report r = Starter.start(FREE + "FreeStyleSettingActivity", null, null,
                "appWidgetId:int=7,widget_style:int=0,extra_is_create_setting:bool=true");
        ((SeekBar) r.activity.findViewById(R.id.widget_size)).setProgress(10);
        r.activity.findViewById(R.id.cancel).performClick();
        assertTrue(r.activity.isFinishing());
        assertFalse(prefs.contains("7free_style_layout_size"));
    }
}
