/*
 * Shows three vote tabs in a ViewPager. Each page is built from a raw JSON resource read through
 * VoteActivity.readRawResource. After each VotePage is created, a message with code 1001, 1002 or
 * 1003 is posted to an ImproveVoteHandler. A background HandlerThread is started in onCreate and
 * its looper is quit in onDestroy.
 */
package com.s20.vote;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.s20.launcher.cool.R;
import com.s20.launcher.gesture.SimplePagedTabsHelper;
import com.umeng.analytics.MobclickAgent;

public class ImproveVoteActivity extends Activity {
    private Context context;
    private Handler handler;
    /**
     * Set in onCreate and quit in onDestroy.
     */
    private volatile Looper looper;

    VotePage vote1Page;
    VotePage vote2Page;
    VotePage vote3Page;

    View vote1View;
    View vote2View;
    View vote3View;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        View root = LayoutInflater.from(this).inflate(R.layout.improve_vote_layout, null);
        ViewPager viewPager = (ViewPager)root.findViewById(R.id.pager);
        // Converts 16dp to pixels for the gap between pages.
        viewPager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0F, getResources().getDisplayMetrics()));
        String json = null;
        ViewGroup tab = (ViewGroup)root.findViewById(R.id.dialog_tabs);
        SimplePagedTabsHelper simplePagedTabsHelper = new SimplePagedTabsHelper(this.context, tab, viewPager);
        // The order of the addTab calls pairs each tab label with its included page view.
        simplePagedTabsHelper.addTab(R.string.tab_vote1, R.id.include_vote1);
        simplePagedTabsHelper.addTab(R.string.tab_vote2, R.id.include_vote2);
        simplePagedTabsHelper.addTab(R.string.tab_vote3, R.id.include_vote3);
        this.vote1View = root.findViewById(R.id.include_vote1);
        this.vote2View = root.findViewById(R.id.include_vote2);
        this.vote3View = root.findViewById(R.id.include_vote3);

        HandlerThread thread = new HandlerThread("KK_ImproveVoteActivity");
        thread.start();
        // getLooper blocks until the thread is running, so the looper is set before the handler is
        // built.
        looper = thread.getLooper();
        handler = new ImproveVoteHandler(this);

        try {
            json = VoteActivity.readRawResource(this, R.raw.vote1);
        } catch (Exception e) {
        }

        // An empty or unreadable resource gets no VotePage and no message, so that page field
        // stays null.
        if (json != null && !json.isEmpty()) {
            vote1Page = new VotePage(this, json, getString(R.string.tab_vote1), handler);
            Message message = handler.obtainMessage();
            message.what = 1001;
            message.sendToTarget();
        }

        // Reset so that a failed read of the next resource cannot reuse the previous JSON.
        json = null;
        try {
            json = VoteActivity.readRawResource(this, R.raw.vote2);
        } catch (Exception e) {
        }

        if (json != null && !json.isEmpty()) {
            vote2Page = new VotePage(this, json, getString(R.string.tab_vote2), handler);
            Message message = handler.obtainMessage();
            message.what = 1002;
            message.sendToTarget();
        }

        json = null;
        try {
            json = VoteActivity.readRawResource(this, R.raw.vote3);
        } catch (Exception e) {
        }

        if (json != null && !json.isEmpty()) {
            vote3Page = new VotePage(this, json, getString(R.string.tab_vote3), handler);
            Message message = handler.obtainMessage();
            message.what = 1003;
            message.sendToTarget();
        }
        setContentView(root);

    }

    protected void onDestroy() {
        super.onDestroy();
        // Quitting the looper ends the background thread and discards messages still queued on it.
        this.looper.quit();
    }

    protected void onPause() {
        super.onPause();
        // MobclickAgent session tracking relies on onResume and onPause being reported in pairs.
        MobclickAgent.onPause(this);
    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
