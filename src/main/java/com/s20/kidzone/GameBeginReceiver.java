package com.s20.kidzone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The first game started in kid mode starts the play-time count of the kid-mode setting
 * "config_time" (minutes, "0" for no limit); when it runs out ACTION_TIMES_UP is sent.
 */
class GameBeginReceiver extends BroadcastReceiver implements Runnable {
    private final KidZoneService service;
    private boolean counting;

    GameBeginReceiver(KidZoneService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int minutes = Integer.parseInt(service.getSharedPreferences("Kids_Zone", Context.MODE_MULTI_PROCESS)
                .getString("config_time", "0"));
        if (minutes > 0 && !counting) {
            counting = true;
            service.handler.postDelayed(this, minutes * 60000L);
        }
    }

    @Override
    public void run() {
        counting = false;
        service.sendBroadcast(new Intent("com.s20.kidszone.ACTION_TIMES_UP").setPackage(service.getPackageName()));
    }
}
