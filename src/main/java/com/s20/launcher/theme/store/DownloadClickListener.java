/*
 * Holds a theme's download address and target path until the prompt is confirmed, then passes both
 * to the online view; only the positive button is handled.
 */
package com.s20.launcher.theme.store;

import external.dialogs.core.PromptDialog;

/**
 * Starts the theme download once the user agrees to it.
 */
class DownloadClickListener implements PromptDialog.Callback {
    private final ThemeOnlineView view;
    private final String url;
    private final String path;

    DownloadClickListener(ThemeOnlineView view, String url, String path) {
        this.view = view;
        this.url = url;
        this.path = path;
    }

    @Override
    public void onPositive(PromptDialog dialog) {
        view.downloadTheme(url, path);
    }
}
