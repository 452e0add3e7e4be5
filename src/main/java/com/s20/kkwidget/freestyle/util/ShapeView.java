/*
 * Lays out item views from a pluggable provider at fixed coordinates inside a square area centred
 * in this view. setProvider stores the provider and at once rebuilds the child list through
 * populateViews. onLayout later places child i at the provider's point i, scaled by a cell size
 * that comes from the view's smaller side, the screen width and ratio. Children are measured at
 * their own preferred size, and touches are never intercepted, so they reach the children.
 */
package com.s20.kkwidget.freestyle.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ShapeView extends ViewGroup {

    /**
     * ShapeView itself calls only getItemCount, getItem and getPoint; getPoint must return a
     * non-null Point for every index below getItemCount, because onLayout reads its fields without
     * a check.
     */
    public interface ItemProvider {
        View getItem(int index);
        int getItemCount();
        Point getPoint(int index);
        void setItems(List<FreeStyleAppInfo> items);
        void setShowTitle(boolean showTitle);
        int getMinItemCount();
        void setWidgetId(int widgetId);
        int getItemCountSteps();
        int getMaxItemCount();
        void setItemCount(int itemCount);
        int getPattern();
        void setSelected(int selected);
    }

    /**
     * Unscaled coordinates: onLayout multiplies x and y by cellSize to get pixel offsets.
     */
    public static class Point {
    	public Point(int x, int y){
    		this.x = x;
    		this.y = y;
    	}
        public int x;
        public int y;
    }

    /**
     * Holds one entry per provider index, nulls included, unlike the ViewGroup's own child list,
     * which leaves the nulls out.
     */
    private List<View> children = new ArrayList<View>();
    private int viewWidth;
    /**
     * Read once when the view is constructed and used only as the divisor in cellSize.
     */
    private float screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
    private float cellSize;
    /**
     * Stays 0 until setRatio is called; with 0, both cellSize and iconSize are 0 and every child
     * is centred in the view.
     */
    private float ratio;
    private ItemProvider provider;

    public ShapeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ShapeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = View.MeasureSpec.getSize(widthMeasureSpec);
        final int height = View.MeasureSpec.getSize(heightMeasureSpec);
        // A spec value of 0 is UNSPECIFIED with size 0, so each child measures to its own
        // preferred size; the view itself takes the spec sizes whatever their mode.
        measureChildren(0, 0);
        setMeasuredDimension(width, height);
	}

	@Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        viewWidth = getWidth();
        // Example: a 720x720 view on a 1080 px wide screen with ratio 0.9 gives cellSize 720 /
        // 1080 * 0.9 = 0.6.
        cellSize = (float)Math.min(getHeight(), viewWidth) / screenWidth * ratio;
        if (provider == null) return;
        // Each child is centred on its provider point, scaled and offset into the centred square area
        for (int i = 0; i < children.size(); i++) {
            View child = children.get(i);
            if (child == null) continue;
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            ItemProvider p = provider;
            if (p != null) {
                // Child i is paired with point i; populateViews keeps a null item's place, so no
                // later child shifts onto the previous point.
                Point point = p.getPoint(i);
                // iconSize is the side of the square area; continuing the example, 720 * 0.9 =
                // 648, leaving a 36 px margin. Point (100, 100) with an 80x80 child gives left 60
                // + 36 = 96, top 96 - 40 = 56, and l = 96 - 40 = 56.
                int iconSize = (int) Math.min(getWidth() * ratio, getHeight() * ratio);
                int left = (int) (point.x * cellSize) + (int)((getWidth() - iconSize)/2);
                int top = (int)(point.y * cellSize) + (int)((getHeight() - iconSize)/2) - height / 2;
                l = left - width / 2;
                t = top;
                child.layout(l, t, l+width, t+height);
            }
        }
    }

	public void populateViews() {
		children.clear();
		removeAllViews();
		if (provider == null) return;
		for (int i = 0; i < provider.getItemCount(); i++) {
			View child = provider.getItem(i);
			children.add(child);
			if (child != null) {
				addView(child);
			}
		}
		// The addView calls already request a layout; invalidate also asks for a redraw when no
		// child was added.
		invalidate();
	}

	public void setRatio(float ratio) {
		this.ratio = ratio;
	}

	/**
	 * Replaces all current children at once with the new provider's items.
	 */
	public void setProvider(ItemProvider provider) {
		this.provider = provider;
		populateViews();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false lets every touch gesture go on to the child under it instead of being
		// handled by this group.
		return false;
	}
}
