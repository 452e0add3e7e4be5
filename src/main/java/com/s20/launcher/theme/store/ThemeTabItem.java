/*
 * One tab: a title over an underline image. Selection is shown only by recolouring the text and
 * the underline.
 */
package com.s20.launcher.theme.store;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.s20.launcher.cool.R;

public class ThemeTabItem extends FrameLayout {
	private Context context;
	private TextView titleView;
	private ImageView lineView;
	private int tabId;
	private String title;

	public ThemeTabItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public ThemeTabItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	/**
	 * The only constructor that sets tabId and title. The XML constructors leave them as 0 and
	 * null.
	 */
	public ThemeTabItem(Context context, int id, String title) {
		super(context);
		this.context = context;
		this.tabId = id;
		this.title = title;
		initView();
	}


	private void initView() {
		LayoutInflater.from(context).inflate(R.layout.theme_tab_item, this,
				true);
		titleView = (TextView) findViewById(R.id.textview);
		titleView.setText(title);
		lineView = (ImageView) findViewById(R.id.imageview);
	}
	

	/**
	 * Returns the tab id given at construction instead of the view id.
	 */
	@Override
	public int getId() {
		return tabId;
	}
	

	@Override
	public void setSelected(boolean selected) {
		if (selected) {
			int color = getResources().getColor(R.color.colorPrimary);
			titleView.setTextColor(color);
			lineView.setBackgroundResource(R.drawable.tab_item_line);
			Drawable bg = lineView.getBackground();
			bg.clearColorFilter();
			bg.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
		} else {
			titleView.setTextColor(0xFF9A9A9A);
			lineView.setBackgroundResource(R.drawable.tab_item_line);
			Drawable bg = lineView.getBackground();
			bg.clearColorFilter();
			bg.setColorFilter(0XFFD7D7D7, PorterDuff.Mode.MULTIPLY);
		}
	}
}
