package com.s20.launcher.update;

import android.content.SharedPreferences;
import android.view.View;

/**
 * The notice's button: the notice is read, so it is dropped and the screen closes.
 */
class NoticeClickListener implements View.OnClickListener {
    private final CheckUpdateActivity activity;
    private final SharedPreferences pref;

    NoticeClickListener(CheckUpdateActivity activity, SharedPreferences pref) {
        this.activity = activity;
        this.pref = pref;
    }

    @Override
    public void onClick(View v) {
        pref.edit().remove("notice_show_msg").apply();
        CheckUpdateActivity.dismiss(activity);
    }
}
