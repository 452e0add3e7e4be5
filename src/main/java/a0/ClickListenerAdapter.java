/*
 * Handles the toolbar editor's enable switch. For kind 26 a flip stores the new state, starts the
 * launcher service with a show or close operation, and broadcasts the change inside the app; any
 * other kind does nothing.
 */
package a0;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.material.widget.Switch;
import com.s20.launcher.LauncherService;
import com.s20.notificationtoolbar.NotificationToolbarMoreActivity;

/**
 * The toolbar editor's enable switch (kind 26). It stores the choice, shows or closes the
 * notification toolbar, and tells the settings screen.
 */
public class ClickListenerAdapter implements Switch.OnCheckedChangeListener {
    private final NotificationToolbarMoreActivity activity;
    private final int kind;

    public ClickListenerAdapter(NotificationToolbarMoreActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onCheckedChanged(Switch view, boolean checked) {
        switch (kind) {
            case 26:
                // apply() writes in the background, so the service and the settings screen may see
                // the new value a moment later.
                PreferenceManager.getDefaultSharedPreferences(activity).edit()
                        .putBoolean("pref_enable_notification_toolbar", checked).apply();
                // The operation extra is 100 when the switch is turned on and 101 when it is
                // turned off.
                activity.startService(new Intent(activity, LauncherService.class)
                        .setAction("com.s20.launcher.ACTION_NOTIFICATION_TOOLBAR")
                        .putExtra("extra_tools_notify_operation", checked ? 100 : 101));
                // setPackage limits the broadcast to receivers in this app's own package.
                activity.sendBroadcast(new Intent("com.s20.launcher.ACTION_NOTIFICATION_TOOLBAR_ENABLE_CHANGE")
                        .setPackage(activity.getPackageName()));
                break;
        }
    }
}
