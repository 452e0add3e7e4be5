/*
 * Lets the user set a size from 1 to 100 and a rotation from 0 to 360 with two seek bars and four
 * step buttons, and stores both in the "EffectAdjustView" preferences. The constructor loads the
 * stored values into the bars and labels, with 50 and 0 when nothing is stored. Each button press
 * rereads the stored pair, steps one value and moves its bar. It then passes both values to
 * saveAndBroadcast, which commits them, updates the labels and sends an "EffectAdjustValues"
 * broadcast limited to this app's package. EffectFloatingWindowService reads the same preference
 * keys when it sizes and rotates its overlay.
 */
package com.collection.dalnorio.customview;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.s20.launcher.cool.R;

import unnamed.SeekBarListener;

public class EffectAdjustView extends SectionView implements View.OnClickListener {

    public final SeekBar sizeSeekBar;
    public final SeekBar rotateSeekBar;
    public final TextView sizeText;
    public final TextView rotateText;

    /**
     * One editor is kept for the view's lifetime, and saveAndBroadcast writes through it.
     */
    public final SharedPreferences.Editor prefsEditor;

    public int sizeValue;
    public int rotateValue;

    public EffectAdjustView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // A single listener instance serves both seek bars.
        final SeekBar.OnSeekBarChangeListener listener = new SeekBarListener(this, 3);

        LayoutInflater.from(context).inflate(R.layout.edititem_effect_adjust, this, true);

        sizeSeekBar = findViewById(R.id.size_progress);
        ImageView sizeDown = findViewById(R.id.size_down);
        ImageView sizeUp = findViewById(R.id.size_up);
        sizeText = findViewById(R.id.size_value);

        rotateSeekBar = findViewById(R.id.rotate_progress);
        ImageView rotateDown = findViewById(R.id.rotate_down);
        ImageView rotateUp = findViewById(R.id.rotate_up);
        rotateText = findViewById(R.id.rotate_value);

        SharedPreferences preferences = context.getSharedPreferences("EffectAdjustView", Context.MODE_PRIVATE);
        prefsEditor = preferences.edit();

        sizeSeekBar.setOnSeekBarChangeListener(listener);
        rotateSeekBar.setOnSeekBarChangeListener(listener);


        sizeDown.setOnClickListener(this);
        sizeUp.setOnClickListener(this);
        rotateDown.setOnClickListener(this);
        rotateUp.setOnClickListener(this);

        sizeValue = preferences.getInt("sizeValue", 50);
        rotateValue = preferences.getInt("rotateValue", 0);
        sizeSeekBar.setProgress(sizeValue);
        rotateSeekBar.setProgress(rotateValue);

        sizeText.setText(String.valueOf(sizeValue));
        rotateText.setText(String.valueOf(rotateValue));
    }

    /**
     * The commit finishes before the broadcast is sent, so a receiver that reads the preferences
     * sees the new pair. The labels show the arguments, not the fields.
     */
    public final void saveAndBroadcast(int size, int rotate) {

        prefsEditor.putInt("sizeValue", size);
        prefsEditor.putInt("rotateValue", rotate);
        prefsEditor.commit();


        sizeText.setText(String.valueOf(size));
        rotateText.setText(String.valueOf(rotate));


        Intent intent = new Intent("EffectAdjustValues");
        intent.putExtra("sizeValue", size);
        intent.putExtra("rotateValue", rotate);
        intent.setPackage(getContext().getPackageName());
        getContext().sendBroadcast(intent);
    }

    @Override
    public final void onClick(View v) {

        // Starts from the stored pair rather than the fields, so each step builds on what was last
        // saved.
        SharedPreferences preferences = getContext().getSharedPreferences("EffectAdjustView", Context.MODE_PRIVATE);

        sizeValue = preferences.getInt("sizeValue", 50);
        rotateValue = preferences.getInt("rotateValue", 0);

        int id = v.getId();

        if (id == R.id.size_down) {
            // Steps by 10 and clamps at 1: 50 becomes 40, while 5 would become -5 and is raised to
            // 1.
            sizeValue -= 10;
            if (sizeValue < 1) sizeValue = 1;

            sizeSeekBar.setProgress(sizeValue);

        } else if (id == R.id.size_up) {
            sizeValue += 10;
            if (sizeValue > 100) sizeValue = 100;

            sizeSeekBar.setProgress(sizeValue);

        } else if (id == R.id.rotate_down) {
            // Steps by 15 degrees and clamps at 0 here and at 360 below: 350 plus 15 is 365, which
            // becomes 360.
            rotateValue -= 15;
            if (rotateValue < 0) rotateValue = 0;

            rotateSeekBar.setProgress(rotateValue);

        } else if (id == R.id.rotate_up) {
            rotateValue += 15;
            if (rotateValue > 360) rotateValue = 360;

            rotateSeekBar.setProgress(rotateValue);
        }

        // Both values are saved and broadcast even when the id matched none of the four buttons.
        saveAndBroadcast(sizeValue, rotateValue);
    }
}
