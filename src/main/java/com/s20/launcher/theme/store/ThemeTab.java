/*
 * Horizontal strip of tab items, each a fixed width, with one marked selected at a time.
 */
package com.s20.launcher.theme.store;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.s20.launcher.cool.R;

public class ThemeTab extends LinearLayout {
	private Context context;

	public ThemeTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setOrientation(HORIZONTAL);
	}
	

	public void addTab(int id, String title, OnClickListener listener) {
		ThemeTabItem item = new ThemeTabItem(context, id, title);
        item.setOnClickListener(listener);
        // Width comes from a dimension resource. Height wraps the item's content.
        addView(item, new LinearLayout.LayoutParams(getResources()
				.getDimensionPixelOffset(R.dimen.theme_indicator_width),
				LayoutParams.WRAP_CONTENT));
	}
	

	/**
	 * Matches by child order, so index means the order of addTab calls. An out-of-range index
	 * leaves every tab unselected.
	 */
	public void selectTab(int index) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (i == index) {
				child.setSelected(true);
			} else {
				child.setSelected(false);
			}
		}
	}
}
