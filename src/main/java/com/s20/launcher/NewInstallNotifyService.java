/*
 * Runs an install recommendation: each start command reads the package name from the "extra_pkg"
 * extra, creates the recommendation helper once and registers a receiver for the close-recommend
 * action. The static helper sends that action, and onDestroy unregisters the receiver.
 */
package com.s20.launcher;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

@Deprecated
public class NewInstallNotifyService extends Service {
    private BroadcastReceiver closeReceiver = new CloseRecommendReceiver(this);
    InstallRecommendHelper recommendHandler;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static void sendCloseRecommendBroadcast(Context context) {
        Intent intent = new Intent("com.s20.launcher.ACTION_CLOSE_NEW_RECOMMEND");
        context.sendBroadcast(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String pkgName = "";
        // With no intent or extras the package stays an empty string.
        if (intent != null && intent.getExtras() != null) {
            pkgName = intent.getExtras().getString("extra_pkg");
        }

        // Created only on the first start, so packages passed with later starts are not used.
        if (recommendHandler == null)
            recommendHandler = new InstallRecommendHelper(this, pkgName);
        registerReceiver(closeReceiver, new IntentFilter("com.s20.launcher.ACTION_CLOSE_NEW_RECOMMEND"));
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        try {
            // An unregister failure is swallowed so destroy still completes.
            unregisterReceiver(closeReceiver);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

}
