/*
 * A click handler that finishes the vote activity on each tap without submitting anything.
 */
package com.s20.vote;

import android.view.View;

public class VoteCancelListener implements View.OnClickListener {
    private final VoteActivity activity;

    public VoteCancelListener(VoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
