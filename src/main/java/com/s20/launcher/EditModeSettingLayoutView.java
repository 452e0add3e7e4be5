/*
 * A plain LinearLayout that takes part in the edit-mode callback without reacting: it ignores mode
 * changes and always reports mode index 0.
 */
package com.s20.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class EditModeSettingLayoutView extends LinearLayout implements
		EditModeCallback {

	public EditModeSettingLayoutView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onEditModeChanged() {
	}

	@Override
	public int getModeIndex() {
		return 0;
	}

}
