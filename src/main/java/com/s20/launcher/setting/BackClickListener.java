package com.s20.launcher.setting;

import android.view.View;

/** The back button: closes the icon shape screen. */
class BackClickListener implements View.OnClickListener {
    private final IconShapeSettingActivity activity;

    BackClickListener(IconShapeSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
