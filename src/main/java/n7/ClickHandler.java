/*
 * One listener class serves three editor buttons, told apart by the kind given at construction;
 * any other kind does nothing. Done joins the activity's slot settings into one string, stores it
 * and asks for a toolbar rebuild before closing. The background choice stores an index, recolours
 * the editor's tab container and also asks for a rebuild. Both go through rebuildToolbar, which
 * reaches the launcher service only while the toolbar is switched on.
 */
package n7;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.s20.launcher.LauncherService;
import com.s20.launcher.cool.R;
import com.s20.notificationtoolbar.NotificationToolbarMoreActivity;

/**
 * The toolbar editor's buttons: kind 0 Done saves the five slots and rebuilds the toolbar, 1 Cancel
 * closes, 2 chooses the toolbar background.
 */
public class ClickHandler implements View.OnClickListener {
    /** The editor's slot tags, in toolbar order. */
    private static final String[] SLOTS = {"TAB_TORCH", "TAB_CPU", "TAB_BATTERY", "TAB_CLEANER", "TAB_BOOST"};

    private final NotificationToolbarMoreActivity activity;
    private final int kind;

    public ClickHandler(NotificationToolbarMoreActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        switch (kind) {
            case 0: {
                StringBuilder tools = new StringBuilder();
                // Slots are read in SLOTS order and each present value is followed by a semicolon,
                // so with only TAB_TORCH and TAB_BATTERY set, their values a and b are stored as
                // "a;b;". Empty slots are left out rather than kept as blanks.
                for (String slot : SLOTS) {
                    Object tool = activity.tabSettings.get(slot);
                    if (tool != null) {
                        tools.append(tool).append(';');
                    }
                }
                // commit() writes before returning, so the list is stored before the rebuild is
                // asked for.
                prefs.edit().putString("pref_notification_toolbar_more", tools.toString()).commit();
                rebuildToolbar(activity);
                activity.finish();
                break;
            }
            case 1:
                activity.finish();
                break;
            case 2:
                // The dialog opens on the stored index, or 0 when none is stored.
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.toolbar_background_title)
                        .setSingleChoiceItems(R.array.toolbar_background_entries,
                                prefs.getInt("pref_notification_toolbar_background_index", 0),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        prefs.edit().putInt("pref_notification_toolbar_background_index", which).commit();
                                        // Index 0 gives the black colour and every other index the
                                        // white one.
                                        activity.tabContainer.setBackgroundColor(activity.getResources().getColor(
                                                which == 0 ? R.color.notification_toolbar_bg_black
                                                        : R.color.notification_toolbar_bg_white));
                                        rebuildToolbar(activity);
                                        dialog.dismiss();
                                    }
                                })
                        .show();
                break;
        }
    }

    /** Rebuilds the notification toolbar from the stored settings when it is on. */
    private static void rebuildToolbar(Context context) {
        // Nothing happens while pref_enable_notification_toolbar is false or unset.
        if (PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("pref_enable_notification_toolbar", false)) {
            context.startService(new Intent(context, LauncherService.class)
                    .setAction("com.s20.launcher.ACTION_NOTIFICATION_TOOLBAR")
                    .putExtra("extra_tools_notify_operation", 100));
        }
    }
}
