/*
 * A main-looper handler: message 20 makes the activity set up its options adapter, and every other
 * code is ignored.
 */
package com.s20.vote;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Shows the parsed options once the vote is read (message 20). */
public class VoteActivityHandler extends Handler {
    private final VoteActivity activity;

    public VoteActivityHandler(VoteActivity activity) {
        // The main looper lets a background reader post here while the list is set up on the UI
        // thread.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 20) {
            VoteActivity.setupAdapter(activity);
        }
    }
}
