package com.s20.vote;

/** One option of a vote and whether the user checked it. */
public class VoteItem {
    final String text;
    boolean checked;

    public VoteItem(VoteActivity activity, String text, boolean checked) {
        this.text = text;
        this.checked = checked;
    }
}
