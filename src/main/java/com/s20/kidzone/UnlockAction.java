package com.s20.kidzone;

/** Leaves kid mode: the network is put back as it was, the guard stops and the launcher is told. */
class UnlockAction implements KidZoneAction {
    private final KidZoneActivity activity;

    UnlockAction(KidZoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        KidZoneActivity.restoreNetworkState(activity);
        KidZoneService.stop(activity);
        KidZoneActivity.exitKidZone(activity);
    }
}
