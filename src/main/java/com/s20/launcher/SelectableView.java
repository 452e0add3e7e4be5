package com.s20.launcher;

import android.content.Context;
import android.view.Gravity;
import android.widget.Checkable;
import android.widget.TextView;

/**
 * An app cell that toggles its check mark when tapped, before its click listener runs; the
 * listener may refuse the change with {@link #revertSelection()}.
 */
class SelectableView extends TextView implements Checkable {
    private boolean checked;

    SelectableView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setMaxLines(2);
    }

    @Override
    public boolean performClick() {
        toggle();
        return super.performClick();
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        setBackgroundColor(checked ? 0x663F51B5 : 0);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    /** Undoes the toggle of the last tap. */
    void revertSelection() {
        toggle();
    }
}
