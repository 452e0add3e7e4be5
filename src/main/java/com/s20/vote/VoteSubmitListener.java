package com.s20.vote;

import android.content.Context;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Hands the checked options, the free text and the device facts to the analytics call, once,
 * and closes the vote.
 */
public class VoteSubmitListener implements View.OnClickListener {
    private final VoteActivity activity;

    public VoteSubmitListener(VoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.canSubmit) {
            return;
        }
        activity.canSubmit = false;
        activity.options.clear();
        for (Object o : activity.items) {
            VoteItem item = (VoteItem) o;
            if (item.checked) {
                activity.options.add(item.text);
            }
        }
        try {
            JSONObject vote = new JSONObject();
            vote.put("device_id", activity.deviceId);
            vote.put("mac", activity.macAddress);
            vote.put("screen", activity.screenSize);
            vote.put("os", activity.osVersion);
            vote.put("home_packages", new JSONArray(activity.homePackages));
            submit(activity, vote, activity.options, activity.reasonInput.getText().toString());
        } catch (Exception e) {
            // the vote is dropped
        }
        activity.finish();
    }

    /** Records one vote: the chosen options and the free text, with the given facts. */
    static void submit(Context context, JSONObject vote, List options, String reason) throws Exception {
        vote.put("options", new JSONArray(options));
        vote.put("reason", reason);
        MobclickAgent.onEvent(context, "vote_submit", vote.toString());
    }
}
