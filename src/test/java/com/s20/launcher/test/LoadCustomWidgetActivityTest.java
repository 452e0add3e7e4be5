/*
 * Checks that the custom-widget loading screen opens and stays open without finishing, while
 * showing no text at all.
 */
package com.s20.launcher.test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadCustomWidgetActivityTest {

    @Test
    public void opensAnEmptyWindow() throws Exception {
        Starter.Report r = Starter.start("com.s20.launcher.theme.LoadCustomWidgetActivity", null, null, null);
        assertFalse(r.activity.isFinishing());
        assertTrue(r.texts.isEmpty());
    }
}
