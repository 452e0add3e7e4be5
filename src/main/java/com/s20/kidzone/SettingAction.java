/*
 * Runs once the PIN is right and opens the kid-mode settings from the kid screen.
 */
package com.s20.kidzone;

/** Opens the kid-mode settings. */
class SettingAction implements KidZoneAction {
    private final KidZoneActivity activity;

    SettingAction(KidZoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        KidzoneSettingActivity.launch(activity);
    }
}
