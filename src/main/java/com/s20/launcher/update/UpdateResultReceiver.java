/*
 * Passes the results of an update check to a CheckUpdateActivity on the handler given at
 * construction, and drops them once that activity is destroyed.
 */
package com.s20.launcher.update;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.widget.Toast;

import com.s20.launcher.cool.R;

class UpdateResultReceiver extends ResultReceiver {

    final CheckUpdateActivity activity;

    UpdateResultReceiver(CheckUpdateActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        if (activity.destroyed)
            return;

        if (resultCode == 1) {
            Toast.makeText(activity, R.string.check_update_failed_toast,
                    Toast.LENGTH_SHORT).show();
            activity.finish();
        } else if (resultCode == 0) {
            String changeLog = resultData
                    .getString("change_log");
            String apkUrl = resultData.getString("http_url");
            String marketUrl = resultData.getString("market_url");
            boolean isLatest = resultData.getBoolean("is_latest");
            CheckUpdateActivity.showUpdateResult(activity, isLatest, changeLog, apkUrl, marketUrl);
        } else {
            activity.finish();
        }
    }

}
