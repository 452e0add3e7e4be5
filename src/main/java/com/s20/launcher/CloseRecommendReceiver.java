/*
 * Handles the close broadcast by taking down the recommendation overlay, if one exists, and
 * stopping the service that holds it.
 */
package com.s20.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes the new-install recommendation and stops its service.
 */
public class CloseRecommendReceiver extends BroadcastReceiver {
    private final NewInstallNotifyService service;

    public CloseRecommendReceiver(NewInstallNotifyService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The handler may be null, for example before one is created. The service is stopped in
        // either case.
        if (service.recommendHandler != null) {
            service.recommendHandler.close();
        }
        service.stopSelf();
    }
}
