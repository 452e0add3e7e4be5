package com.s20.launcher.theme.store;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Finishes applying a theme on the main thread once the work behind it is done.
 */
class ThemeHandler extends Handler {
    private final ThemeInstalledView view;

    ThemeHandler(ThemeInstalledView view) {
        super(Looper.getMainLooper());
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        ThemeInstalledView.finishApplying(view);
    }
}
