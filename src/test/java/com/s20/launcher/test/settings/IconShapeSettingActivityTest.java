/*
 * Tests of the icon shape setting, using native graphics so icon bitmaps have real pixels to
 * inspect. The test installs four apps, stores the "heart" shape, starts the launcher and opens
 * the setting through its launch method. It then picks circle, none and the switch in turn,
 * checking the stored preferences, the preview icon and the launcher's grid icon. Shape changes
 * are rendered later, so `await` polls while idling the main looper, and `edgeAlpha` samples one
 * pixel that tells a square from a circle.
 */
package com.s20.launcher.test.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;

import com.s20.launcher.cool.R;
import com.s20.launcher.setting.IconShapeSettingActivity;
import com.s20.launcher.test.Starter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IconShapeSettingActivityTest {

    /** Alpha of a pixel near the left edge, a quarter down: inside a square, outside a circle. */
    static int edgeAlpha(TextView icon) {
        // Index 1 of the compound drawables is the top drawable, where the icon sits above the
        // label.
        Bitmap b = ((BitmapDrawable) icon.getCompoundDrawables()[1]).getBitmap();
        // Scaling to 96 px puts the sample point at the same relative place for any icon size (24
        // is a quarter of 96). >>> 24 takes the alpha byte of the ARGB pixel without sign
        // extension.
        return Bitmap.createScaledBitmap(b, 96, 96, false).getPixel(1, 24) >>> 24;
    }

    static void await(BooleanSupplier done) throws Exception {
        // Up to 200 tries 20 ms apart, about 4 seconds in all, idling the main looper each time.
        // The final assert fails if the condition never holds.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            Starter.idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void chosenShapeIsSavedPreviewedAndReachesTheLauncher() throws Exception {
        for (String app : new String[]{"Alpha", "Books", "Camera", "Dice"}) {
            Starter.installApp(app, "com." + app, "com." + app + ".Main");
        }
        Context ctx = RuntimeEnvironment.getApplication();
        // The shape is stored before the launcher starts, so the launcher reads it when it starts.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("pref_icon_shape", "heart").commit();
        Activity launcher = Starter.start("com.s20.launcher.Launcher", null, null, null).activity;
        IconShapeSettingActivity.launch(ctx);
        Activity a = Starter.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).activity;

        assertTrue(((CompoundButton) a.findViewById(R.id.shape_heart)).isChecked());
        final TextView preview = (TextView) ((android.view.ViewGroup) a.findViewById(R.id.preview_container)).getChildAt(0);
        assertEquals("Alpha", preview.getText().toString());
        final GridView grid = launcher.findViewById(R.id.all_apps_grid);
        // Before any change, the launcher's first grid icon is expected to be fully opaque at the
        // sample point.
        assertEquals(255, edgeAlpha((TextView) grid.getChildAt(0)));

        a.findViewById(R.id.shape_circle).performClick();
        assertFalse(((CompoundButton) a.findViewById(R.id.shape_heart)).isChecked());
        assertEquals("circle", PreferenceManager.getDefaultSharedPreferences(ctx).getString("pref_icon_shape", null));
        // Picking a shape also turns on the enabled flag; picking none turns it off again.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean("pref_icon_shape_enabled", false));
        await(() -> edgeAlpha(preview) == 0);
        await(() -> {
            // The grid is measured and laid out on each poll at 720 x 1280 so its cells pick up
            // the redrawn icons.
            grid.measure(0, 0);
            grid.layout(0, 0, 720, 1280);
            return edgeAlpha((TextView) grid.getChildAt(0)) == 0;
        });

        a.findViewById(R.id.shape_none).performClick();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean("pref_icon_shape_enabled", true));
        await(() -> edgeAlpha(preview) == 255);

        a.findViewById(R.id.shape_switch).performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean("pref_icon_shape_switch", false));
    }
}
