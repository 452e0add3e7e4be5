/*
 * Checks the boost-result dialog screen: its texts for a given size, the hidden close button, the
 * zero-size message, and that ad-only mode finishes at once when there is no ad. It also counts
 * "first_boost" broadcasts, which must be sent once in total across two runs of the screen.
 */
package com.s20.launcher.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.s20.launcher.cool.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClearAdDialogActivityTest {
    private static final String CLS = "com.s20.kkwidget.ClearAdDialogActivity";

    /**
     * Counts every broadcast with action "first_boost" that the application has sent so far in
     * this test, as recorded by the shadow application.
     */
    private static int firstBoosts() {
        int n = 0;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("first_boost".equals(i.getAction())) n++;
        }
        return n;
    }

    @Test
    public void showsTheResultWithoutAdAndAnnouncesTheFirstBoostOnce() throws Exception {
        // Extras use the spec form name=value, with :float marking the sweep angle. The size
        // "120MB" comes back as "120MB Released!".
        Starter.Report r = Starter.start(CLS, null, null, "cleanSize=120MB,message=Memory boosted,sweepAngle:float=90");
        assertTrue(r.texts.contains("Memory boosted"));
        assertTrue(r.texts.contains("120MB Released!"));
        assertEquals(View.GONE, r.activity.findViewById(R.id.close).getVisibility());
        assertFalse(r.activity.isFinishing());
        // The first screen is torn down before a second one starts. The count below therefore
        // covers two full runs and must still be 1.
        r.activityController.pause().stop().destroy();
        Starter.start(CLS, null, null, "cleanSize=1MB").activityController.pause().stop().destroy();
        assertEquals(1, firstBoosts());
    }

    @Test
    public void sizeZeroSaysNothingToRelease() throws Exception {
        // A size of "0" is the case that selects the nothing-to-release text.
        Starter.Report r = Starter.start(CLS, null, null, "cleanSize=0");
        assertEquals(r.activity.getString(R.string.cleaner_widget_toast_have_nothing_to_release_new),
                ((TextView) r.activity.findViewById(R.id.rocket_clear_view_dialog_textview)).getText().toString());
    }

    @Test
    public void adOnlyWithNoAdClosesAtOnce() throws Exception {
        // With extra_only_ad set and no ad to show, the screen is already finishing right after
        // start.
        assertTrue(Starter.start(CLS, null, null, "extra_only_ad:bool=true").activity.isFinishing());
    }
}
