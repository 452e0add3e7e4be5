package com.s20.launcher.update;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.s20.launcher.util.HttpHelper;

import org.json.JSONObject;

/**
 * Asks the update server whether a newer version than the installed one exists, and answers
 * through the caller's ResultReceiver: code 0 with is_latest, or with change_log, http_url
 * (the APK) and market_url (the store page); code 1 when the server can't be asked.
 */
public class CheckUpdateService extends IntentService {
    private static final String UPDATE_URL = "http://203.0.113.10/kklauncher/update/check_update.php";

    public CheckUpdateService() {
        super("CheckUpdateService");
    }

    public static void checkUpdate(Context context, ResultReceiver receiver) {
        context.startService(new Intent(context, CheckUpdateService.class).putExtra("receiver", receiver));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ResultReceiver receiver = intent.getParcelableExtra("receiver");
        try {
            Bundle params = new Bundle();
            params.putInt("version_code", getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
            JSONObject answer = new JSONObject(HttpHelper.request(UPDATE_URL, params));
            Bundle result = new Bundle();
            result.putBoolean("is_latest", answer.optBoolean("is_latest"));
            result.putString("change_log", answer.optString("change_log", null));
            result.putString("http_url", answer.optString("http_url", null));
            result.putString("market_url", answer.optString("market_url", null));
            if (result.getString("change_log") != null) {
                UpdatePrefs.getInstance(this).getPrefs().edit()
                        .putString("pref_update_log", result.getString("change_log")).apply();
            }
            receiver.send(0, result);
        } catch (Exception e) {
            receiver.send(1, null);
        }
    }
}
