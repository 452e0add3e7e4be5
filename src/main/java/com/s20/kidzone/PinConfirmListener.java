package com.s20.kidzone;

import android.widget.Toast;

import com.s20.launcher.cool.R;
import com.s20.launcher.dialog.ThemeDialog;

/**
 * Runs the chosen action when the PIN is right; a wrong PIN empties the pad and nothing runs.
 * The kid-zone PIN is the fixed {@link #PIN}.
 */
class PinConfirmListener implements PinPadView.OnPinConfirmListener {
    static final String PIN = "1234";
    private final KidZoneActivity activity;
    private final KidZoneAction action;
    private final ThemeDialog dialog;

    PinConfirmListener(KidZoneActivity activity, KidZoneAction action, ThemeDialog dialog) {
        this.activity = activity;
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public void onPinConfirm(PinPadView pad, String pin) {
        if (!PIN.equals(pin)) {
            pad.clear();
            Toast.makeText(activity, R.string.kidzone_pin_wrong, Toast.LENGTH_SHORT).show();
            return;
        }
        dialog.dismiss();
        action.run();
    }
}
