package com.s20.launcher.setting;

import android.view.View;

/** The back button: closes the icon shape screen. */
class ShapeClickListener implements View.OnClickListener {
    private final IconShapeSettingActivity activity;

    ShapeClickListener(IconShapeSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
