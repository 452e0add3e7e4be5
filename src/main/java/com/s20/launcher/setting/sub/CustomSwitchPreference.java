/*
 * Switch preference that copies its checked state onto the row's checkbox and onto an optional
 * notdefault_launcher_icon, which is visible only while unchecked. setChecked keeps the value in
 * its own field and updates the checkbox if a row is already bound. onBindView applies that field
 * again each time a row view is bound.
 */
package com.s20.launcher.setting.sub;

import android.content.Context;
import android.preference.SwitchPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.s20.launcher.cool.R;

public class CustomSwitchPreference extends SwitchPreference {

	private CheckBox checkBox;
	/**
	 * False until setChecked is called; onBindView reads this field rather than the superclass
	 * state.
	 */
	private boolean checked;
	private LinearLayout itemView;
	private ImageView notDefaultIcon;


	public CustomSwitchPreference(Context context) {
		super(context);
	}

	public CustomSwitchPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		// Assumes the row is a LinearLayout with a checkbox. A failed cast, or a null from the
		// checkbox lookup, raises an exception that the catch swallows, so the row keeps whatever
		// super.onBindView set.
		try{
			itemView = (LinearLayout) view;
			TextView title = (TextView)itemView.findViewById(android.R.id.title);
			checkBox = (CheckBox)itemView.findViewById(android.R.id.checkbox);
			checkBox.setChecked(checked);

			notDefaultIcon = (ImageView) itemView.findViewById(R.id.notdefault_launcher_icon);
            if (notDefaultIcon != null){
                notDefaultIcon.setVisibility(checked ? View.GONE : View.VISIBLE);
            }
		}catch (Exception e){

		}
	}
	@Override
	public void setChecked(boolean checked) {
		this.checked = checked;
		if (checkBox != null){
			checkBox.setChecked(checked);
		}
		// The superclass call comes last; it updates SwitchPreference's own checked state.
		super.setChecked(checked);
	}

    @Override
    public void setOnPreferenceChangeListener(OnPreferenceChangeListener onPreferenceChangeListener) {
        super.setOnPreferenceChangeListener(onPreferenceChangeListener);
    }

    @Override
    public void setOnPreferenceClickListener(OnPreferenceClickListener onPreferenceClickListener) {
        super.setOnPreferenceClickListener(onPreferenceClickListener);
    }
}
