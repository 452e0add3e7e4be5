/*
 * Lays out a text display above four rows of three buttons: nine digits, then delete, 0 and OK.
 * Each button's tag is its index in KEYS, and onClick uses it to append a digit, drop one, or pass
 * the typed string to the listener. The typed digits show only as dots.
 */
package com.s20.kidzone;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.s20.launcher.cool.R;

/**
 * A digit pad for the kid-zone PIN: the digits typed show as dots, "OK" hands them to the listener.
 */
public class PinPadView extends LinearLayout implements View.OnClickListener {

    /** Gets the digits typed when "OK" is pressed. */
    public interface OnPinConfirmListener {
        void onPinConfirm(PinPadView pad, String pin);
    }

    /**
     * Twelve entries, read three per row; indices 9 and 11 are empty because those buttons show
     * the delete and OK labels from resources instead.
     */
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", ""};
    /**
     * The digits typed so far, at most 8; only clear and onClick change it.
     */
    private final StringBuilder pin = new StringBuilder();
    private final TextView display;
    private OnPinConfirmListener listener;

    public PinPadView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        display = new TextView(context);
        display.setGravity(Gravity.CENTER);
        display.setTextSize(24);
        display.setHint(R.string.kidzone_pin_hint);
        addView(display, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LinearLayout row = null;
        for (int i = 0; i < KEYS.length; i++) {
            // A new row starts at indices 0, 3, 6 and 9, so the 12 keys make 4 rows of 3.
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            Button key = new Button(context);
            key.setText(i == 9 ? context.getString(R.string.kidzone_pin_delete)
                    : i == 11 ? context.getString(R.string.confirm) : KEYS[i]);
            // The key index is kept as the tag, so onClick can find the key without one listener
            // per button.
            key.setTag(i);
            key.setOnClickListener(this);
            // Width 0 with weight 1 gives each of the three keys in a row an equal share of the
            // width.
            row.addView(key, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setListener(OnPinConfirmListener listener) {
        this.listener = listener;
    }

    /** Empties the pad, e.g. after a wrong PIN. */
    public void clear() {
        pin.setLength(0);
        display.setText("");
    }

    @Override
    public void onClick(View v) {
        // The tag is the index set in the constructor.
        int i = (Integer) v.getTag();
        if (i == 9) {
            // Delete drops the last digit and does nothing when the pad is empty.
            if (pin.length() > 0) pin.setLength(pin.length() - 1);
        } else if (i == 11) {
            // OK hands over the digits without clearing them; an empty pad gives "". The return
            // skips the display update, since nothing changed.
            if (listener != null) listener.onPinConfirm(this, pin.toString());
            return;
        } else if (pin.length() < 8) {
            pin.append(KEYS[i]);
        }
        // Each character becomes a dot, so "123" shows as three dots.
        display.setText(pin.toString().replaceAll(".", "\u25CF"));
    }
}
