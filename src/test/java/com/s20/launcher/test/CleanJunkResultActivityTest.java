/*
 * Checks how the junk-clean result screen splits its "Cleaned" extra into a number and a unit, and
 * that the up button closes it. The extra is given once through putExtra and once through the
 * start spec string.
 */
package com.s20.launcher.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.s20.launcher.cool.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class CleanJunkResultActivityTest {
    private static final String CLS = "com.calvetec.activities.CleanJunkResultActivity";

    @Test
    public void showsNumberUnitAndTitleAndUpCloses() throws Exception {
        // "1,024.5 MB" shows as "1024.5" and "MB": the grouping comma is dropped and the unit is
        // split off at the space.
        Starter.Report r = Starter.start(Starter.intent(CLS, null, null, null).putExtra("Cleaned", "1,024.5 MB"));
        assertEquals("1024.5", ((TextView) r.activity.findViewById(R.id.cleaned_size)).getText().toString());
        assertEquals("MB", ((TextView) r.activity.findViewById(R.id.cleaned_unit)).getText().toString());
        assertTrue(r.texts.contains("Junk cleaned"));
        // Selecting android.R.id.home stands for pressing up in the action bar.
        r.activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(r.activity.isFinishing());
    }

    @Test
    public void aBareUnitLetterGetsB() throws Exception {
        // A unit of one letter is completed with B, so "300 K" becomes "300" and "KB".
        Starter.Report r = Starter.start(CLS, null, null, "Cleaned=300 K");
        assertEquals("300", ((TextView) r.activity.findViewById(R.id.cleaned_size)).getText().toString());
        assertEquals("KB", ((TextView) r.activity.findViewById(R.id.cleaned_unit)).getText().toString());
    }
}
