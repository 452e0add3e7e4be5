/*
 * Drives both vote screens through Starter and reads back what a tap submits. Each submission is
 * taken from MobclickAgent.recordedEvents(), always using the last event in that list. The first
 * test feeds a vote as a JSON extra, the second uses the screen's vote without an extra, and the
 * third checks the tab strip and its pager.
 */
package com.s20.launcher.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.s20.launcher.cool.R;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VoteActivityTest {

    @Test
    public void okSubmitsTheCheckedOptionsAndTheText() throws Exception {
        // The JSON gives the title shown in vote_msg_tag and two options; each option becomes a
        // list row, and a free-text footer is added after them.
        Starter.Report r = Starter.start(Starter.intent("com.s20.vote.VoteActivity", null, null, null)
                .putExtra("extra_vote_show_string", "{\"vote_title\":\"Why?\",\"vote\":{\"value\":[\"Slow\",\"Ads\"]}}"));
        assertEquals("Why?", ((TextView) r.activity.findViewById(R.id.vote_msg_tag)).getText().toString());
        ListView list = r.activity.findViewById(R.id.list);
        assertEquals(3, list.getCount()); // two options and the free-text footer
        // Only the first two rows are CheckBoxes, so the loop stops before the footer; only "Ads"
        // is ticked, so the options array must hold that one entry.
        for (int i = 0; i < 2; i++) {
            CheckBox box = (CheckBox) list.getChildAt(i);
            if (box.getText().toString().equals("Ads")) box.performClick();
        }
        // The footer is a LinearLayout whose first child is the text box for the reason.
        EditText reason = (EditText) ((LinearLayout) list.getChildAt(2)).getChildAt(0);
        reason.setText("too many");
        r.activity.findViewById(R.id.ok).performClick();
        List<String> events = MobclickAgent.recordedEvents();
        String vote = events.get(events.size() - 1);
        // The event is a "vote_submit=" prefix followed by JSON, so the test matches fragments
        // instead of parsing the whole string.
        assertTrue(vote, vote.startsWith("vote_submit=") && vote.contains("\"options\":[\"Ads\"]")
                && vote.contains("\"reason\":\"too many\""));
        assertTrue(r.activity.isFinishing());
    }

    @Test
    public void theBundledVoteShowsAndCancelCloses() throws Exception {
        Starter.Report r = Starter.start("com.s20.vote.VoteActivity", null, null, null);
        // No vote extra is given here, yet the list must still show more than one row.
        assertTrue(((ListView) r.activity.findViewById(R.id.list)).getCount() > 1);
        r.activity.findViewById(R.id.cancel).performClick();
        assertTrue(r.activity.isFinishing());
    }

    @Test
    public void improveVoteHasThreeTabsEachShowingItsPage() throws Exception {
        Starter.Report r = Starter.start("com.s20.vote.ImproveVoteActivity", null, null, null);
        LinearLayout tabs = r.activity.findViewById(R.id.dialog_tabs);
        assertEquals(3, tabs.getChildCount());
        assertEquals(1, ((ViewGroup) r.activity.findViewById(R.id.include_vote3)).getChildCount());
        tabs.getChildAt(2).performClick();
        // The tab tap only posts work, so the looper is idled before the pager's current item is
        // read.
        Starter.idle();
        assertEquals(2, ((ViewPager) r.activity.findViewById(R.id.pager)).getCurrentItem());
        assertTrue(tabs.getChildAt(2).isSelected());
        View page = r.activity.findViewById(R.id.include_vote3);
        // A nonzero size shows that the third page was really laid out, and not only switched to
        // in the pager.
        assertTrue(page.getWidth() > 0 && page.getHeight() > 0);
        assertEquals(Arrays.asList("What themes would you like?", "Dark themes", "Icon packs", "Live wallpapers",
                "More fonts", "Submit"), Starter.Report.textsOf(page));
        ((CheckBox) ((ViewGroup) page.findViewById(R.id.vote_options)).getChildAt(1)).performClick();
        page.findViewById(R.id.ok).performClick();
        List<String> events = MobclickAgent.recordedEvents();
        assertTrue(events.get(events.size() - 1).contains("\"options\":[\"Icon packs\"]"));
    }
}
