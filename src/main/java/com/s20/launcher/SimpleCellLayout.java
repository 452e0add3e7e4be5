/*
 * Shows one page of selectable app tiles in a fixed grid for the all-apps selection screen.
 * bindPage takes one page's slice of the app list it shares with SimpleAllAppsView and builds a
 * checkable tile for each app, with that view as the click listener. onMeasure sizes every tile to
 * its cell and stores its pixel offset in the tile's LayoutParams. onLayout then reads those
 * offsets and centers the grid horizontally, so positions are only valid after a measure pass. The
 * grid's shape is fixed when the layout is constructed.
 */
package com.s20.launcher;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.s20.launcher.cool.R;

import java.util.List;
import java.util.Set;

class SimpleCellLayout extends ViewGroup implements EditModeCallback {

    private int cellWidth, cellHeight;
    private int verticalGap, horizontalGap;
    private int columns, rows;
    private SimpleAllAppsView allAppsView;

    /**
     * Replaces all tiles with apps from index page*columns*rows up to the next page boundary or
     * the end of the list. For example, in a 4x4 grid page 2 starts at index 32, and with 40 apps
     * it shows 8 tiles; a page past the end shows none.
     */
    public void bindPage(int page) {
        // Clears the children without requesting a layout; the addView calls below request one.
        removeAllViewsInLayout();
        int col, row, start, childCount;

        int childrenPerPage = columns * rows;
        start = page * childrenPerPage;
        List<AppInfo> children = allAppsView.apps;
        Set selected = allAppsView.selectedComponents;

        childCount = Math.min(start + childrenPerPage, children.size());

        for (int childPos = start; childPos < childCount; childPos++) {
            AppInfo childEntry = children.get(childPos);
            SelectableView view = new SelectableView(getContext());
            view.setCompoundDrawablesWithIntrinsicBounds(null,
                    new FastBitmapDrawable(childEntry.icon), null, null);
            view.setText(childEntry.title);
            LauncherTheme theme = LauncherApp.getInstance().getTheme();
            // Without a theme the default size applies; a theme without a text style keeps the view's size
            if (theme != null) {
                TextStyle textStyle = theme.getTextStyle();
                if (textStyle != null) {
                    view.setTextSize(textStyle.size);
                }
            } else {
                view.setTextSize(12f);
            }
            view.setOnClickListener(allAppsView);
            // The checked state comes from the shared selection set, so rebinding a page keeps
            // earlier selections.
            view.setChecked(selected.contains(childEntry.componentName));
            view.setTag(childEntry);
            // The slot is the offset within the page: with 4 columns, offset 5 lands in column 1,
            // row 1.
            col = (childPos - start) % columns;
            row = (childPos - start) / columns;
            LayoutParams lp = new LayoutParams(col, row);

            // Adds only cells that fall inside the grid bounds.
            if (lp.cellX >= 0 && lp.cellX <= columns - 1 &&
                    lp.cellY >= 0 && lp.cellY <= rows - 1) {
                addView(view, lp);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // The grid needs a bounded size on both axes, so an UNSPECIFIED measure on either one
        // throws.
        if (widthMode == MeasureSpec.UNSPECIFIED || heightMode
                == MeasureSpec.UNSPECIFIED) {
            throw new RuntimeException(
                    "SimpleCellLayout cannot have UNSPECIFIED dimensions");
        }

        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        // In AT_MOST width mode both dimensions become the exact grid size; otherwise the parent's
        // sizes are used as given. For example, 4 columns of 90px with 10px gaps and no padding
        // give 4*90 + 3*10 = 390.
        if (widthMode == MeasureSpec.AT_MOST) {
            widthSize = paddingLeft + paddingRight + (cellWidth * columns) +
                    ((columns - 1) * horizontalGap);
            heightSize = paddingTop + paddingBottom + (cellHeight * rows) +
                    ((rows - 1) * verticalGap);
        }

        int clickableChildCount = getChildCount();

        for (int childPos = 0; childPos < clickableChildCount; childPos++) {
            View child = getChildAt(childPos);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();

            int childWidth = cellWidth;
            int childHeight = cellHeight;
            int hGap = horizontalGap;
            int vGap = verticalGap;
            int x = lp.cellX;
            int y = lp.cellY;

            // Margins shrink the tile inside its cell. The tile's origin is pushed right and down
            // by its left and top margins.
            childWidth -= lp.leftMargin + lp.rightMargin;
            lp.width = childWidth;
            childHeight -= lp.topMargin + lp.bottomMargin;
            lp.height = childHeight;

            // Offsets are counted from this view's edge before centering. For example, column 2
            // with 8px padding, 90px cells and 10px gaps gives 8 + 2*100 = 208.
            lp.pixelX = paddingLeft + (x * (cellWidth + hGap)) +
                    lp.leftMargin;
            lp.pixelY = paddingTop + (y * (cellHeight + vGap)) +
                    lp.topMargin;

            int childWidthMeasureSpec =
                    MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
            int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    childHeight, MeasureSpec.EXACTLY);
            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
        }

        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    public void clearCells() {
        removeAllViewsInLayout();
    }

    @Override
    public int countChildren() {
        return super.getChildCount();
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    public SimpleCellLayout(Context context, SimpleAllAppsView allAppsView) {
        super(context);

        this.allAppsView = allAppsView;
        Resources res = context.getResources();
        // Cells use 90% of the resource width, and the horizontal gap equals the vertical gap.
        cellWidth = (int) (res.getDimensionPixelSize(R.dimen.apps_select_cell_width) * 0.9f);
        cellHeight = res.getDimensionPixelSize(R.dimen.apps_select_cell_height);
        verticalGap = res.getDimensionPixelSize(R.dimen.apps_select_icon_gap);
        horizontalGap = verticalGap;

        // Phones get 4 columns, with 3 rows in landscape and 4 otherwise. Tablets are always 7 by
        // 4.
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        columns = 4;
        rows = landscape ? 3 : 4;

        if (getResources().getBoolean(R.bool.is_tablet)) {
            columns = 7;
            rows = 4;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        // Half the slack between the measured width and the grid's width, padding included. A
        // measured width of 500 against a 390px grid gives 55. In AT_MOST mode the slack is 0, and
        // it turns negative if the view is narrower than the grid.
        int startLeft = (getMeasuredWidth() - (getPaddingLeft() + getPaddingRight() +
                (cellWidth + horizontalGap) * columns - horizontalGap)) / 2;

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE)
                continue;

            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // pixelX already includes the left padding, so only the centering shift is added here.
            // Tiles marked GONE are skipped above.
            int childLeft = startLeft + lp.pixelX;
            int childTop = lp.pixelY;
            child.layout(childLeft, childTop, childLeft + lp.width, childTop + lp.height);
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        // After normal focus handling, passes the focused child's drawing rectangle to
        // requestRectangleOnScreen.
        if (child != null) {
            Rect r = new Rect();
            child.getDrawingRect(r);
            requestRectangleOnScreen(r);
        }
    }

    /**
     * bindPage sets cellX and cellY. onMeasure overwrites the FILL_PARENT width and height and
     * fills in pixelX and pixelY, which onLayout reads.
     */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public int cellX;
        public int cellY;
        int pixelX, pixelY;

        public LayoutParams() {
            super(FILL_PARENT, FILL_PARENT);
        }

        @Override
        public String toString() {
            return "(" + this.cellX + ", " + this.cellY + ")";
        }
        public LayoutParams(int cellX, int cellY) {
            super(FILL_PARENT, FILL_PARENT);
            this.cellX = cellX;
            this.cellY = cellY;
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
