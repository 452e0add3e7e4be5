/*
 * Arranges child views on a grid of equal cells, placing each child by the column and row stored
 * in its LayoutParams. setGrid stores the grid and cell sizes and requests a new layout. onMeasure
 * sizes the container, has each child's LayoutParams compute its pixel rectangle, and measures the
 * child to exactly that size. onLayout places children at those stored positions, shifted to
 * center the grid horizontally, so it relies on onMeasure having run first.
 */
package com.welrovan.extra.hideapp.views

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

class PageLayout : ViewGroup {
    private var columns = 0
    private var rows = 0
    private var horizontalSpacing = 0
    private var verticalSpacing = 0
    private var cellWidth = 200
    private var cellHeight = 250

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)


    fun setGrid(columns: Int, rows: Int, cellWidth: Int, cellHeight: Int) {
        this.columns = columns
        this.rows = rows

        // A zero or negative cell size is ignored and the previous value is kept; the sizes start
        // at 200 by 250.
        if (cellWidth > 0) this.cellWidth = cellWidth
        if (cellHeight > 0) this.cellHeight = cellHeight

        requestLayout()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val paddingHorizontal = paddingLeft + paddingRight
        // With measuredWidth 1000, 4 columns of 200, and no spacing or padding, contentWidth is
        // 800 and xOffset is 100.
        val contentWidth = cellWidth * columns + horizontalSpacing * (columns - 1)
        // Center the grid horizontally within the available width
        val xOffset = (measuredWidth - (contentWidth + paddingHorizontal)) / 2

        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue

            // Every child must carry PageLayout.LayoutParams, or this cast throws; lp.x and lp.y
            // hold the positions computed during onMeasure.
            val lp = child.layoutParams as LayoutParams
            val x = lp.x + xOffset
            val y = lp.y

            child.layout(x, y, x + lp.width, y + lp.height)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)

        if (widthMode == MeasureSpec.UNSPECIFIED || heightMode == MeasureSpec.UNSPECIFIED) {
            throw RuntimeException("SimpleCellLayout cannot have UNSPECIFIED dimensions")
        }

        val widthMeasure: Int
        val heightMeasure: Int

        // Only the width mode selects the branch. Under AT_MOST, both dimensions come from the
        // grid; otherwise, both take the parent's sizes.
        if (widthMode == MeasureSpec.AT_MOST) {
            widthMeasure = paddingLeft + paddingRight + cellWidth * columns + (columns - 1) * horizontalSpacing
            heightMeasure = paddingTop + paddingBottom + cellHeight * rows + (rows - 1) * verticalSpacing
        } else {
            widthMeasure = widthSize
            heightMeasure = heightSize
        }

        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val lp = child.layoutParams as LayoutParams

            // This runs for every child, including GONE ones, so each child gets its cell
            // rectangle before it is measured exactly.
            lp.computePosition(
                cellWidth,
                cellHeight,
                horizontalSpacing,
                verticalSpacing,
                paddingLeft,
                paddingTop
            )

            val widthSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
            val heightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)

            child.measure(widthSpec, heightSpec)
        }

        setMeasuredDimension(widthMeasure, heightMeasure)
    }

    class LayoutParams : MarginLayoutParams {
        private var row = 0
        private var column = 0
        var x = 0
            private set
        var y = 0
            private set

        constructor() : super(MarginLayoutParams.MATCH_PARENT, MarginLayoutParams.MATCH_PARENT)

        constructor(column: Int, row: Int) : super(MarginLayoutParams.MATCH_PARENT, MarginLayoutParams.MATCH_PARENT) {
            this.column = column
            this.row = row
        }

        constructor(c: Context, attrs: AttributeSet) : super(c, attrs)

        fun computePosition(
            cellWidth: Int,
            cellHeight: Int,
            horizontalSpacing: Int,
            verticalSpacing: Int,
            paddingLeft: Int,
            paddingTop: Int
        ) {
            // The cell size minus the margins becomes the child's size, replacing the MATCH_PARENT
            // values set by the constructors.
            width = cellWidth - leftMargin - rightMargin
            height = cellHeight - topMargin - bottomMargin

            // For example, column 2, cellWidth 200, no spacing, paddingLeft 10 and leftMargin 5
            // give x = 10 + 400 + 5 = 415.
            x = paddingLeft + column * (cellWidth + horizontalSpacing) + leftMargin
            y = paddingTop + row * (cellHeight + verticalSpacing) + topMargin
        }

        override fun toString(): String = "($column, $row)"
    }
}
