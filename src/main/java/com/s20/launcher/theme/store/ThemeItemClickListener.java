/*
 * Handles a tap in an installed theme's choice dialog. It closes the dialog, then applies the
 * theme at the stored position when the tapped label is the apply string. Otherwise it deletes the
 * theme's folder and broadcasts so the pages reload. One listener is built per dialog and holds
 * that theme's position, name and package.
 */
package com.s20.launcher.theme.store;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.s20.launcher.cool.R;
import com.s20.launcher.dialog.ThemeDialog;
import com.s20.launcher.setting.store.SettingStore;

import java.io.File;

/**
 * The choice made in an installed theme's dialog: apply it, or delete a downloaded theme's folder
 * (the pages then reload through {@link ThemeOnlineView#ACTION_UNINSTALLED_THEME}).
 */
class ThemeItemClickListener implements AdapterView.OnItemClickListener {
    private final ThemeInstalledView view;
    private final int position;
    private final String name;
    private final String packageName;
    private final ThemeDialog dialog;

    ThemeItemClickListener(ThemeInstalledView view, int position, String name, String packageName,
            ThemeDialog dialog) {
        this.view = view;
        this.position = position;
        this.name = name;
        this.packageName = packageName;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View item, int choice, long id) {
        dialog.dismiss();
        String label = (String) parent.getItemAtPosition(choice);
        // Any label other than the apply string leads to deletion, so the dialog's choices must
        // hold only these two kinds.
        if (view.context.getString(R.string.theme_apply).equals(label)) {
            view.applyTheme(position);
        } else {
            delete(new File(SettingStore.themeDir + name));
            view.context.sendBroadcast(new Intent(ThemeOnlineView.ACTION_UNINSTALLED_THEME));
        }
    }

    /**
     * Deletes depth-first because File.delete fails on a folder that still has entries. listFiles
     * is null for a plain file or an unreadable folder, so those are deleted directly, and failed
     * deletes are ignored.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
