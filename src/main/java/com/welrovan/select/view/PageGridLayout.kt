/*
 * Lays children out in a fixed rows-by-cols grid, filling row by row. onMeasure gives every child
 * exactly one cell. onLayout places the cells from a start offset that GridMath.inset computes
 * from the cell size, the count, the content size and 2. Cell sizes use integer division: for
 * example, 1080 px of content width and 4 columns give 270 px cells. Children beyond rows × cols
 * are still measured but are never laid out.
 */
package com.welrovan.select.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import unnamed.GridMath

/**
 * 按固定行列数等分可用区域排布子 View 的网格布局，
 * 起始偏移由 [GridMath.inset] 计算。
 */
class PageGridLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    var rows: Int = 5
    var cols: Int = 4

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)

        val contentWidth = (width - paddingLeft - paddingRight).coerceAtLeast(0)
        val contentHeight = (height - paddingTop - paddingBottom).coerceAtLeast(0)
        // With zero or negative cols or rows, cells become 0 px instead of dividing by zero.
        val cellW = if (cols > 0) contentWidth / cols else 0
        val cellH = if (rows > 0) contentHeight / rows else 0

        val childWSpec = MeasureSpec.makeMeasureSpec(cellW, MeasureSpec.EXACTLY)
        val childHSpec = MeasureSpec.makeMeasureSpec(cellH, MeasureSpec.EXACTLY)
        for (i in 0 until childCount) {
            getChildAt(i).measure(childWSpec, childHSpec)
        }
        // The view always reports the full spec sizes, whatever the measure mode is.
        setMeasuredDimension(width, height)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val contentWidth = (r - l - paddingLeft - paddingRight).coerceAtLeast(0)
        val contentHeight = (b - t - paddingTop - paddingBottom).coerceAtLeast(0)
        val cellW = if (cols > 0) contentWidth / cols else 0
        val cellH = if (rows > 0) contentHeight / rows else 0
        val startX = paddingLeft + GridMath.inset(cellW, cols, contentWidth, 2)
        val startY = paddingTop + GridMath.inset(cellH, rows, contentHeight, 2)
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // This guard keeps i % cols from dividing by zero and skips layout entirely for an
            // empty grid.
            if (cols <= 0 || rows <= 0) break
            // Row-major placement: for example, with cols 4, child 5 lands at column 1, row 1.
            val x = i % cols
            val y = i / cols
            // Layout stops at the first child past the last row, so later children keep their
            // previous bounds.
            if (y >= rows) return
            val left = startX + x * cellW
            val top = startY + y * cellH
            child.layout(left, top, left + cellW, top + cellH)
        }
    }
}
