package com.s20.launcher.dialog;

import android.app.AlertDialog;
import android.content.Context;

/** The settings screens' dialog builder: a platform alert dialog builder. */
public class AlertDialogBuilder extends AlertDialog.Builder {

    public AlertDialogBuilder(Context context) {
        super(context);
    }
}
