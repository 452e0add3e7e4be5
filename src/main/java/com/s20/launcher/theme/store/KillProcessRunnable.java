/*
 * Kills the process it runs in, so every activity and thread of that process stops.
 */
package com.s20.launcher.theme.store;

import android.os.Process;

/**
 * Ends the store's own process.
 */
class KillProcessRunnable implements Runnable {
    KillProcessRunnable(KKStoreTabHostActivity agent) {
    }

    @Override
    public void run() {
        Process.killProcess(Process.myPid());
    }
}
