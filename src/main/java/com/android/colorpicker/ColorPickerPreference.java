/*
 * Lets the user pick one of nine fixed colours from a list dialog and saves the choice as an int.
 * The summary draws the current colour as a coloured square followed by its hex value.
 */
package com.android.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.preference.Preference;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

/**
 * A preference that picks one colour of a small palette and saves it as an int. The summary shows
 * the colour as a swatch and its hex value.
 */
public class ColorPickerPreference extends Preference {
    private static final int[] COLORS = {Color.WHITE, Color.BLACK, Color.GRAY, Color.RED, Color.GREEN,
            Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA};
    private int value = Color.WHITE;

    public ColorPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        // Uses the saved int when there is one and otherwise keeps white; the declared default
        // value is not read.
        value = getPersistedInt(value);
    }

    private static CharSequence label(int color) {
        // Only the RGB part is printed, so Color.RED (0xFFFF0000) becomes "■ #FF0000".
        SpannableString s = new SpannableString("\u25A0 " + String.format("#%06X", color & 0xFFFFFF));
        // The span covers just the first character, so only the square takes the colour and the
        // hex text keeps the normal colour.
        s.setSpan(new ForegroundColorSpan(color), 0, 1, 0);
        return s;
    }

    @Override
    public CharSequence getSummary() {
        return label(value);
    }

    @Override
    protected void onClick() {
        CharSequence[] labels = new CharSequence[COLORS.length];
        for (int i = 0; i < COLORS.length; i++) {
            labels[i] = label(COLORS[i]);
        }
        new AlertDialog.Builder(getContext()).setTitle(getTitle())
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // If a change listener rejects the colour, the value, the stored int and
                        // the summary all stay as they were.
                        if (callChangeListener(COLORS[which])) {
                            value = COLORS[which];
                            persistInt(value);
                            // notifyChanged makes the list redraw the row, which calls getSummary
                            // again and shows the new swatch.
                            notifyChanged();
                        }
                    }
                }).show();
    }
}
