/*
 * Tests the widget preview screen against the stub server that StubServerRule starts for each
 * test. The start helper builds the widget entry JSON from a type and a download URL.
 * applyWhenReady polls the view model and the looper before tapping Apply. The tests cover a
 * built-in widget, which is sized from its cell span and may be applied only once, a widget whose
 * layer files are downloaded first, and a download that fails.
 */
package com.s20.launcher.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import androidx.constraintlayout.widget.ConstraintLayout;

import com.s20.launcher.cool.R;
import com.welrovan.lib.theme.widget.preview.WidgetPreviewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import unnamed.AppliedState;

@RunWith(RobolectricTestRunner.class)
public class WidgetPreviewActivityTest {
    private static final String CLS = "com.welrovan.lib.theme.widget.preview.WidgetPreviewActivity";

    /**
     * Must be public for JUnit; for each test it starts the stub server on a free port and points
     * the s20.server property at it, then clears the property and stops the server after.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    private static Starter.Report start(String type, String url) throws Exception {
        // Every entry has the name "Clock" and a 2×1 cell span; the span is what later gives the
        // "2:1" ratio and the 0.5 width percent.
        return Starter.start(Starter.intent(CLS, null, null, null).putExtra("extra_widget_entry",
                "{\"type\":\"" + type + "\",\"name\":\"Clock\",\"download_url\":\"" + url + "\",\"span_x\":2,\"span_y\":1}"));
    }

    /** Waits (5 s at most) for the widget's layers to be at hand, then taps Apply. */
    private static void applyWhenReady(WidgetPreviewActivity activity) throws Exception {
        // The loop ends as soon as the UI state is an AppliedState, and otherwise after 100 rounds
        // of 50 ms, which is 5 s. Each round idles the looper so that posted results reach the
        // view model.
        for (int i = 0; i < 100 && !(activity.viewModel.getUiState().getState().getValue() instanceof AppliedState); i++) {
            Thread.sleep(50);
            Starter.idle();
        }
        activity.findViewById(R.id.apply_button).performClick();
        Starter.idle();
    }

    @Test
    public void aBuiltInWidgetIsSizedToItsCellsAndAppliesOnce() throws Exception {
        Starter.Report r = start("builtin_clock", "builtin://clock");
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) r.activity.findViewById(R.id.preview_image).getLayoutParams();
        assertEquals(0.5f, lp.matchConstraintPercentWidth, 0.001f);
        assertEquals("2:1", lp.dimensionRatio);
        applyWhenReady((WidgetPreviewActivity) r.activity);
        assertTrue(r.activity.isFinishing());
        // Applying the same built-in widget a second time must keep the screen open and show the
        // widget_apply_repeat toast.
        Starter.Report again = start("builtin_clock", "builtin://clock");
        applyWhenReady((WidgetPreviewActivity) again.activity);
        assertFalse(again.activity.isFinishing());
        assertEquals(again.activity.getString(R.string.widget_apply_repeat), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anotherWidgetLoadsItsLayersFromTheServerFirst() throws Exception {
        Starter.Report r = start("neon", "http://203.0.113.20/widget/neon_clock.zip");
        applyWhenReady((WidgetPreviewActivity) r.activity);
        // The layers are unpacked under filesDir/widgets/<type>/<name>/; for type "neon" and name
        // "Clock" that gives widgets/neon/Clock/layer_clock.png.
        assertTrue(new File(r.activity.getFilesDir(), "widgets/neon/Clock/layer_clock.png").exists());
        assertTrue(r.activity.isFinishing());
    }

    @Test
    public void aFailedLoadSaysSo() throws Exception {
        Starter.Report r = start("gone", "http://203.0.113.20/widget/gone.zip");
        // The load runs off the main thread, so the test polls for up to 100 × 50 ms until some
        // toast appears.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            Starter.idle();
        }
        // startsWith is used because the toast may carry more text after the failure message.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(r.activity.getString(R.string.widget_preview_load_failure)));
        // After a failed load, Apply must leave the screen open.
        r.activity.findViewById(R.id.apply_button).performClick();
        Starter.idle();
        assertFalse(r.activity.isFinishing());
    }
}
