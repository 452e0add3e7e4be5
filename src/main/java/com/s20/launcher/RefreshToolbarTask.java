package com.s20.launcher;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.os.AsyncTask;

import com.s20.launcher.cool.R;
import com.s20.notificationtoolbar.CleanToastView;

import java.util.List;

/**
 * The toolbar's boost: ends the background processes of the other apps, then shows how many it
 * ended and how much memory came free in a CleanToastView.
 */
public class RefreshToolbarTask extends AsyncTask<Integer, Void, String> {
    private final Context context;

    /** The int is the caller's toolbar (0 LauncherService, 1 the older service); both boost alike. */
    public RefreshToolbarTask(Service service, int from) {
        context = service.getApplicationContext();
    }

    @Override
    protected String doInBackground(Integer... params) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo before = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(before);
        int ended = 0;
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                for (String pkg : process.pkgList) {
                    if (!pkg.equals(context.getPackageName())) {
                        manager.killBackgroundProcesses(pkg);
                        ended++;
                    }
                }
            }
        }
        ActivityManager.MemoryInfo after = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(after);
        long freedMb = Math.max(0, after.availMem - before.availMem) / (1024 * 1024);
        return context.getString(R.string.boost_result, ended, freedMb);
    }

    @Override
    protected void onPostExecute(String result) {
        new CleanToastView(context).show(result);
    }
}
