/*
 * Requests read and write storage access together once the explanation prompt is confirmed; the
 * answer comes back to the store host's onRequestPermissionsResult with code 123.
 */
package com.s20.launcher.theme.store;

import android.Manifest;

import external.dialogs.core.PromptDialog;

/**
 * Asks for storage access (request 123) once the user has read why.
 */
class PermissionListener implements PromptDialog.Callback {
    private final KKStoreTabHostActivity agent;

    PermissionListener(KKStoreTabHostActivity agent) {
        this.agent = agent;
    }

    @Override
    public void onPositive(PromptDialog dialog) {
        agent.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
    }
}
