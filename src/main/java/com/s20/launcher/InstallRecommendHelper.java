/*
 * Puts a bottom overlay window over other apps showing the icon and name of a just-installed
 * package. A tap launches the package and sends the close broadcast. close takes the window down
 * and is also called from the close receiver. If the package cannot be found, the service is
 * stopped and no window is added, so view stays null.
 */
package com.s20.launcher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.s20.launcher.cool.R;

/**
 * Shows the newly installed app over the screen: its icon and name in a NewRecommendView; a tap
 * opens the app. Back, or the close broadcast, takes it away.
 */
public class InstallRecommendHelper implements View.OnClickListener {
    private final NewInstallNotifyService service;
    private final String pkgName;
    private final WindowManager windowManager;
    private View view;

    public InstallRecommendHelper(NewInstallNotifyService service, String pkgName) {
        this.service = service;
        this.pkgName = pkgName;
        windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        PackageManager pm = service.getPackageManager();
        ApplicationInfo app;
        try {
            // The package may already be gone by the time this runs.
            app = pm.getApplicationInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            service.stopSelf();
            // Returning here leaves view null, so a later close does nothing.
            return;
        }
        // There is no parent at inflate time because the view becomes the root of its own window.
        view = LayoutInflater.from(service).inflate(R.layout.new_recommend_view, null);
        ((ImageView) view.findViewById(R.id.new_recommend_icon)).setImageDrawable(app.loadIcon(pm));
        ((TextView) view.findViewById(R.id.new_recommend_title)).setText(app.loadLabel(pm));
        view.setOnClickListener(this);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.BOTTOM;
        windowManager.addView(view, params);
    }

    /** Opens the recommended app. */
    @Override
    public void onClick(View v) {
        // This is null when the package has no launcher activity. In that case only the close
        // broadcast is sent.
        Intent launch = service.getPackageManager().getLaunchIntentForPackage(pkgName);
        if (launch != null) {
            // NEW_TASK is required because the activity is started from a service, not from an
            // activity.
            service.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        NewInstallNotifyService.sendCloseRecommendBroadcast(service);
    }

    void close() {
        if (view != null) {
            // view is set to null after removal, so calling close again does nothing.
            windowManager.removeView(view);
            view = null;
        }
    }
}
