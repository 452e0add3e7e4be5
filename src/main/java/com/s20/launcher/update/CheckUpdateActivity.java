/*
 * Shows a small titled dialog screen in one of three modes, chosen by intent extras: a pushed
 * notice read from update preferences, a stored changelog with a store button, or a live update
 * check. In the live mode it calls CheckUpdateService.checkUpdate with a ResultReceiver bound to
 * this activity. The receiver later either calls showUpdateResult or finishes the activity. It
 * checks the destroyed flag first, so a late result does not touch a closed screen.
 */
package com.s20.launcher.update;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.s20.launcher.cool.R;
import com.umeng.analytics.MobclickAgent;

/**
 * Dialog-like activity that shows either a pushed notice or the result of an
 * update check.
 */
public class CheckUpdateActivity extends Activity {

    private TextView messageView;
    private TextView titleView;
    private Button okButton;
    private Button cancelButton;
    private Button midButton;
    /**
     * Set in onDestroy and read by UpdateResultReceiver, which ignores results once it is true.
     */
    boolean destroyed = false;

    /**
     * The Handler is built on the thread that constructs the activity, the main thread, so results
     * arrive there and may update views.
     */
    private ResultReceiver resultReceiver = new UpdateResultReceiver(this, new Handler());

    static void dismiss(CheckUpdateActivity activity) {
        activity.finish();
    }
    /**
     * When isLatest is true, only the up-to-date message is shown. Otherwise each part is applied
     * only if present. A changelog replaces the "checking" text and hides the middle button. A
     * non-empty market URL shows the ok button as a store link. A non-empty APK URL turns the
     * cancel button into a download button. With a null changelog, the "checking" text and middle
     * button remain.
     */
    static void showUpdateResult(
            final CheckUpdateActivity activity,
            boolean isLatest,
            String changelog, String apkUrl, final String marketUrl) {
        if(isLatest) {
            activity.messageView.setText(R.string.check_update_is_latest_msg);
        } else {
            if (changelog != null) {
                activity.messageView.setText(Html.fromHtml(changelog));
                activity.midButton.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(marketUrl)) {
                activity.okButton.setVisibility(View.VISIBLE);
                activity.okButton.setText(R.string.premium_dialog_playstore);
                activity.okButton.setOnClickListener(new MarketClickListener(activity, marketUrl));
            }
            if (!TextUtils.isEmpty(apkUrl)) {
                activity.cancelButton.setVisibility(View.VISIBLE);
                activity.cancelButton.setText(R.string.download);
                activity.cancelButton.setOnClickListener(new DownloadClickListener(activity, apkUrl));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // show the activity without a title bar
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);

        // Must come after requestWindowFeature, because window features can't be requested once
        // content is set.
        setContentView(R.layout.check_update_version_activity);
        titleView = (TextView) findViewById(R.id.custom_title);
        messageView = (TextView) findViewById(R.id.message);
        midButton = (Button) findViewById(R.id.btn_mid);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        okButton = (Button) findViewById(R.id.btn_ok);

        // Notice mode shows the pushed text stored in update preferences and lets
        // NoticeClickListener handle the middle button.
        if (getIntent().getBooleanExtra("extra_push_message", false)) {
            SharedPreferences pref = UpdatePrefs.getInstance(this).getPrefs();
            String message = pref.getString("notice_show_msg", "");
            titleView.setText(R.string.notice);
            messageView.setText(message);
            midButton.setOnClickListener(new NoticeClickListener(this, pref));
        } else {
            titleView.setText(R.string.check_update_title);
            messageView.setText(R.string.checking_update);
            midButton.setOnClickListener(new MidButtonClickListener(this));
            // The direct changelog mode needs both the extra and a stored log. If either is
            // missing, the code falls through to a live check.
            if (getIntent().getBooleanExtra("EXTRA_UPDATE_LOG_DIRECT", false)
                    && UpdatePrefs.getInstance(this).getPrefs()
                    .getString("pref_update_log",
                            null) != null) {
                String changeLogMsg = UpdatePrefs.getInstance(this).getPrefs()
                        .getString("pref_update_log", null);
                messageView.setText(Html.fromHtml(changeLogMsg));
                midButton.setVisibility(View.GONE);
                okButton.setVisibility(View.VISIBLE);
                okButton.setText(R.string.premium_dialog_playstore);
                okButton.setOnClickListener(new UpdateLogClickListener(this));

            } else {

                getIntent().getBooleanExtra("use_cache", false);
                // Returns at once. The outcome arrives later through resultReceiver's
                // onReceiveResult.
                CheckUpdateService.checkUpdate(this, resultReceiver);
            }
        }
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the onResume call so analytics sessions open and close with the screen's
        // visibility.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
