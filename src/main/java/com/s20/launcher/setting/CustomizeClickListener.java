package com.s20.launcher.setting;

import android.view.View;

/**
 * The customize button. The custom shape editor is not in the app, so the layout keeps the button
 * hidden and a tap does nothing.
 */
class CustomizeClickListener implements View.OnClickListener {

    CustomizeClickListener(IconShapeSettingActivity activity) {
    }

    @Override
    public void onClick(View v) {
    }
}
