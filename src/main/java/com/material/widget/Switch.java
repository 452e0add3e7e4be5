package com.material.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

/**
 * An on/off row: its text with a check mark. A tap changes nothing by itself; the owner's click
 * listener calls setChecked, and onCheckedChangeListener is told of each change.
 */
public class Switch extends CheckedTextView {

    /** Told when the checked state changes. */
    public OnCheckedChangeListener onCheckedChangeListener;

    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setChecked(boolean checked) {
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        if (changed && onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, checked);
        }
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(Switch view, boolean checked);
    }
}
