package com.s20.kkwidget;

import com.garnolia.ad.AdItem;

/** Closes the cleaning popup when the user leaves its ad. */
public class ClearAdDialogAdListener implements AdItem.AdListener {
    private final ClearAdDialogActivity activity;

    public ClearAdDialogAdListener(ClearAdDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        activity.finish();
    }
}
