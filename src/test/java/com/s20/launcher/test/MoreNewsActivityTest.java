/*
 * Checks the more-news list for the country given in a bundle extra. The first page holds ten
 * items, a second page loads once the list is drawn scrolled to its end, and tapping a row opens
 * its link.
 */
package com.s20.launcher.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.s20.launcher.cool.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MoreNewsActivityTest {

    @Test
    public void showsTenItemsLoadsTheNextPageAtTheEndAndATapOpensTheItem() throws Exception {
        // The extra is a Bundle holding country=US, written in the spec's :bundle form.
        Starter.Report r = Starter.start("com.example.search.MoreNewsActivity", null, null,
                "com.s20.launcher.cool.country:bundle=country=US");
        RecyclerView list = r.activity.findViewById(R.id.rv_more_news);
        assertEquals(10, list.getAdapter().getItemCount());
        assertTrue(r.texts.contains("City council approves new bike lanes"));
        list.scrollToPosition(9);
        // Drawing the list scrolled to position 9 brings the end into view and loads the next
        // page: the count goes from 10 to 20. The tap then uses the last row laid out.
        Starter.draw(r.activity.getWindow().getDecorView(), "MoreNewsActivity");
        assertEquals(20, list.getAdapter().getItemCount());
        list.getChildAt(list.getChildCount() - 1).performClick();
        Intent opened = shadowOf(r.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertTrue(opened.getDataString().startsWith("https://news.example/us/"));
    }
}
