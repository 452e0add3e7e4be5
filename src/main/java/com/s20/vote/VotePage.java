/*
 * The constructor inflates the page, fills in the title and one check box per option from the
 * JSON, and wires up the submit button. getView hands the built view to a container. The page
 * keeps no state besides that view; the check boxes themselves hold the user's choice.
 */
package com.s20.vote;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.s20.launcher.cool.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One tab of the improvement vote, built from a vote JSON of the form VoteActivity reads: the
 * title, a check box per option, a free-text field and a submit button.
 */
public class VotePage {
    private final View view;

    public VotePage(ImproveVoteActivity activity, String json, String title, Handler handler) {
        view = LayoutInflater.from(activity).inflate(R.layout.vote_page, null);
        final LinearLayout optionsLayout = (LinearLayout) view.findViewById(R.id.vote_options);
        final EditText reason = (EditText) view.findViewById(R.id.vote_reason);
        final TextView titleView = (TextView) view.findViewById(R.id.vote_msg_tag);
        // The title is set before parsing, so the passed title remains when the JSON cannot be
        // parsed or lacks vote_title.
        titleView.setText(title);
        try {
            JSONObject vote = new JSONObject(json);
            titleView.setText(vote.optString("vote_title", title));
            // A missing vote object or value array throws inside the try. The page is then left
            // with no options but can still send the free text.
            JSONArray values = vote.optJSONObject("vote").optJSONArray("value");
            for (int i = 0; i < values.length(); i++) {
                CheckBox box = (CheckBox) LayoutInflater.from(activity).inflate(R.layout.vote_item, optionsLayout, false);
                box.setText(values.optString(i));
                optionsLayout.addView(box);
            }
        } catch (Exception e) {
            // no options
        }
        final Button ok = (Button) view.findViewById(R.id.ok);
        ok.setOnClickListener(v -> {
            ArrayList<String> options = new ArrayList<>();
            // The choice is read from the check boxes at tap time, since they are its only record.
            for (int i = 0; i < optionsLayout.getChildCount(); i++) {
                CheckBox box = (CheckBox) optionsLayout.getChildAt(i);
                if (box.isChecked()) {
                    options.add(box.getText().toString());
                }
            }
            try {
                // The page title is the only fact sent with this vote.
                JSONObject facts = new JSONObject().put("page", title);
                VoteSubmitListener.submit(activity, facts, options, reason.getText().toString());
            } catch (Exception e) {
                // the vote is dropped
            }
            // The button is disabled after the first tap whether or not the submit succeeded, so
            // each page sends at most once.
            ok.setEnabled(false);
            ok.setText(R.string.vote_thanks);
        });
    }

    public View getView() {
        return view;
    }
}
