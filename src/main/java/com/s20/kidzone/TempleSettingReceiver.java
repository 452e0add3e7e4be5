package com.s20.kidzone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** A temporary pass: the foreground guard stops until kid mode is started again. */
class TempleSettingReceiver extends BroadcastReceiver {
    private final KidZoneService service;

    TempleSettingReceiver(KidZoneService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        KidZoneService.deactivate(service);
    }
}
