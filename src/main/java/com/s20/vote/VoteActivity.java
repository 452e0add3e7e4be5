/*
 * Shows a shuffled list of vote options with a free-text reason footer, then posts message 20 to a
 * VoteActivityHandler. The JSON comes from the intent extra or, if that is absent, from a raw
 * resource. onCreate also fills package-visible fields with screen size, converted device id and
 * MAC, SDK version and home-screen packages. The OK and Cancel listeners receive the activity.
 * setupAdapter is the static entry that binds a VoteAdapter to the list.
 */
package com.s20.vote;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.s20.launcher.cool.R;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VoteActivity extends Activity {
    VoteAdapter adapter;
    boolean canSubmit = true;
    List options;
    LayoutInflater inflater;
    List items;
    EditText reasonInput;
    private String title;
    private Button okButton;
    private Button cancelButton;
    private ListView listView;
    private Handler handler;
    private HandlerThread handlerThread;

    String deviceId="";
    String macAddress="";
    String screenSize;
    String osVersion;

    /**
     * Package names of every activity answering MAIN/HOME. A package with several such activities
     * appears more than once.
     */
    ArrayList homePackages=new ArrayList();

    static void setupAdapter(VoteActivity activity) {
        if (activity == null) {
            // throw null raises a NullPointerException.
            throw null;
        }
        activity.adapter = new VoteAdapter(activity);
        activity.listView.setAdapter(activity.adapter);
    }

    /**
     * Decodes the resource as GBK line by line and appends "\n" after each line, so "a\r\nb"
     * becomes "a\nb\n". Errors are swallowed: a resource that can't be opened yields "" and a
     * mid-read failure returns the text read so far.
     */
    public static String readRawResource(Context context, int id) {
        Resources resources = context.getResources();
        StringBuffer sb = new StringBuffer();
        sb.append("");
        BufferedReader bufferedReader = null;
        InputStream inputStream = null;
        try {
            inputStream = resources.openRawResource(id);
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "GBK"));
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                sb.append(readLine);
                sb.append("\n");
            }
        } catch (Exception e) {
            // keep whatever was read before the failure
        } finally {
            try {
                // Both closes share one try, so an exception from the first close skips the
                // second.
                if (inputStream != null) {
                    inputStream.close();
                }
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (Exception e) {
            }
        }
        return sb.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote);

        // As in ImproveVoteActivity, this thread's looper is quit in onDestroy.
        handlerThread = new HandlerThread("kk_VoteActivity");
        handlerThread.start();
        // Waits for the thread to start; the returned looper is not kept.
        handlerThread.getLooper();
        handler = new VoteActivityHandler(this);
        listView = (ListView) findViewById(R.id.list);
        okButton = (Button) findViewById(R.id.ok);
        cancelButton = (Button) findViewById(R.id.cancel);

        items = new ArrayList();
        options = new ArrayList();
        inflater = (LayoutInflater) getSystemService("layout_inflater");
        reasonInput = new EditText(this);
        reasonInput.setLines(2);
        // Caps the reason text at 200 characters.
        reasonInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
        reasonInput.setHint(getString(R.string.vote_other_reason));
        reasonInput.setTextSize(16.0f);
        LinearLayout linearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin = getResources().getDimensionPixelOffset(R.dimen.vote_edit_margin);
        linearLayout.setPadding(margin, margin, margin, margin);
        linearLayout.addView(reasonInput, layoutParams);
        // The footer is added before any adapter is set, which older ListView versions require.
        listView.addFooterView(linearLayout);
        // Only a missing extra falls back to the raw resource. An empty extra is kept and then
        // skipped by the isEmpty check.
        String voteJson = getIntent().getStringExtra("extra_vote_show_string");
        if (voteJson == null) {
            try {
                voteJson = readRawResource(this, R.raw.vote_json);
            } catch (Exception e) {
                voteJson = null;
            }
        }
        if (voteJson != null && !voteJson.isEmpty()) {
            try {
                JSONObject vote = new JSONObject(voteJson);
                vote.optInt("vote_version");
                title = vote.optString("vote_title");

                // Expects {"vote_title": ..., "vote": {"value": [...]}}. If "vote" is missing, the
                // NullPointerException is caught and no message 20 is sent. optString turns
                // non-string elements into their text.
                JSONArray values = vote.optJSONObject("vote").optJSONArray("value");
                for (int i = 0; i < values.length(); i++) {
                    items.add(new VoteItem(this, values.optString(i), false));
                }

                // Option order is randomised each time the activity opens.
                Collections.shuffle(items);
                Message message = handler.obtainMessage();
                message.what = 20;
                message.sendToTarget();
            } catch (Exception e2) {
            }
        }
        TextView textView = (TextView) findViewById(R.id.vote_msg_tag);
        // If parsing failed, title is null and the TextView shows empty text.
        textView.setText(title);
        textView.setVisibility(View.VISIBLE);

        okButton.setOnClickListener(new VoteSubmitListener(this));
        cancelButton.setOnClickListener(new VoteCancelListener(this));

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Formatted as width * height, for example "1080 * 2340".
        screenSize = displayMetrics.widthPixels + " * " + displayMetrics.heightPixels;

        // Any failure leaves deviceId and macAddress at their initial "".
        try {
            deviceId = shared.identity.convert.IdentityConverter.convert(com.s20.cleanupwidget.DeviceInfo.getDeviceId());
            macAddress = shared.identity.convert.IdentityConverter.convert(com.s20.cleanupwidget.DeviceInfo.getMacAddress(getApplicationContext()));
        } catch (Exception e) {
        }
        osVersion = shared.base.text.builder.StringBuilderHelper.appendAndBuild(new StringBuilder(),Build.VERSION.SDK_INT,"");
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.HOME");
        for(ResolveInfo info : getPackageManager().queryIntentActivities(intent, 0)){
            homePackages.add(info.activityInfo.packageName);
        }
    }

    protected void onDestroy() {
        // Stops the handler thread's looper before the activity is torn down.
        handlerThread.quit();
        super.onDestroy();
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }

}
