/*
 * A main-looper handler that attaches a vote page's view to its container in the activity,
 * choosing the page and container pair by message code.
 */
package com.s20.vote;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

/** Puts each vote page into its tab's container (messages 1001 to 1003). */
public class ImproveVoteHandler extends Handler {
    private final ImproveVoteActivity activity;

    public ImproveVoteHandler(ImproveVoteActivity activity) {
        // Bound to the main looper, so the views are touched on the UI thread whichever thread
        // sends the message.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1001:
                attach(activity.vote1Page, activity.vote1View);
                break;
            case 1002:
                attach(activity.vote2Page, activity.vote2View);
                break;
            case 1003:
                attach(activity.vote3Page, activity.vote3View);
                break;
        }
    }

    private static void attach(VotePage page, View container) {
        // Nothing is attached when the page has not been built yet or the container is not a
        // ViewGroup; codes other than the three cases fall through the switch unhandled.
        if (page != null && container instanceof ViewGroup) {
            ((ViewGroup) container).addView(page.getView());
        }
    }
}
