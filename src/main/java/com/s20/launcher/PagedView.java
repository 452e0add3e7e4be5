package com.s20.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Shows its children as pages side by side, one view wide each, and moves between them with a
 * horizontal swipe. Subclasses build the pages in {@link #createPages()} and fill each one in
 * {@link #loadPageItems(int, boolean)}; {@link #refreshPages()} does both once pagesDirty is set.
 */
abstract class PagedView extends ViewGroup implements ViewGroup.OnHierarchyChangeListener {
    int pagePadding;
    boolean pagesDirty;
    int currentPage;
    private final int touchSlop;
    private float downX;
    private int downScrollX;
    private boolean dragging;

    PagedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setOnHierarchyChangeListener(this);
    }

    public abstract void createPages();

    public abstract void loadPageItems(int page, boolean reuse);

    /** Rebuilds and fills the pages when they are marked dirty. */
    void refreshPages() {
        if (!pagesDirty) {
            return;
        }
        pagesDirty = false;
        createPages();
        for (int i = 0; i < getChildCount(); i++) {
            loadPageItems(i, false);
        }
        snapToPage(currentPage);
    }

    /** A page draws straight to the screen unless a drawing cache is asked for. */
    void setupChild(View child, boolean cached) {
        child.setDrawingCacheEnabled(cached);
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        setupChild(child, false);
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
    }

    /** Shows the given page, clamped to the pages there are. */
    void snapToPage(int page) {
        currentPage = Math.max(0, Math.min(page, getChildCount() - 1));
        scrollTo(currentPage * getWidth(), 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int pageWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int pageHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(pageWidth, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(pageHeight, MeasureSpec.AT_MOST));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // each page is centred in its own screen-wide slot
            int left = i * width + (width - child.getMeasuredWidth()) / 2;
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(),
                    getPaddingTop() + child.getMeasuredHeight());
        }
        scrollTo(currentPage * width, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downScrollX = getScrollX();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = ev.getX();
            downScrollX = getScrollX();
            return true;
        case MotionEvent.ACTION_MOVE:
            int max = Math.max(0, (getChildCount() - 1) * getWidth());
            scrollTo(Math.max(0, Math.min(max, downScrollX + (int) (downX - ev.getX()))), 0);
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // a swipe over a quarter of the width turns the page
            float dx = downX - ev.getX();
            snapToPage(currentPage + (dx > getWidth() / 4f ? 1 : dx < -getWidth() / 4f ? -1 : 0));
            dragging = false;
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
