/*
 * Fills its bounds with a smooth-cornered path from SmoothPathBuilder and can draw a stroke on a
 * second path. That second path is inset by half the stroke width, so the stroke stays inside the
 * bounds. Color setters update the paints directly. Radius, smoothing, stroke width, bounds
 * changes and XML inflation only set pathDirty. draw then rebuilds both paths lazily through
 * rebuildPathIfNeeded before painting the fill and then the stroke. The outline is a plain round
 * rect that uses the same radius.
 */
package com.midelor.view

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet

import androidx.annotation.Keep

import com.s20.launcher.cool.R

import org.xmlpull.v1.XmlPullParser

import unnamed.SmoothPathBuilder
import unnamed.StyleableAttrs

@Keep
class SmoothCornerDrawable @JvmOverloads constructor(
    fillColor: Int = Color.TRANSPARENT,
    cornerRadius: Float = 0f,
    cornerSmoothing: Float = DEFAULT_CORNER_SMOOTHING,
    strokeWidth: Float = 0f,
    strokeColor: Int = Color.TRANSPARENT
) : Drawable() {

    companion object {
        /**
         * Upper end of the 0..1 smoothing range. inflate also falls back to it, so a missing XML
         * attribute resets smoothing to 1 rather than keeping the current value.
         */
        private const val DEFAULT_CORNER_SMOOTHING = 1f
    }

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG).apply {
        style = Paint.Style.FILL
    }
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG).apply {
        style = Paint.Style.STROKE
    }
    private val path = Path()
    private val strokePath = Path()
    private val boundsRect = RectF()
    private val strokeRect = RectF()
    /**
     * True whenever a geometry input (bounds, radius, smoothing or stroke width) has changed since
     * the paths were last built. Color and alpha changes do not set it because they only touch the
     * paints.
     */
    private var pathDirty = true

    var fillColor = fillColor
        set(value) {
            if (field != value) {
                field = value
                fillPaint.color = value
                invalidateSelf()
            }
        }

    var cornerRadius = cornerRadius
        set(value) {
            if (field != value) {
                field = value
                pathDirty = true
                invalidateSelf()
            }
        }

    /**
     * Clamped to 0..1 both here and in the setter, so 1.5 is stored as 1 and -0.2 as 0.
     */
    var cornerSmoothing = cornerSmoothing.coerceIn(0f, 1f)
        set(value) {
            val clamped = value.coerceIn(0f, 1f)
            if (field != clamped) {
                field = clamped
                pathDirty = true
                invalidateSelf()
            }
        }

    /**
     * The stroke width decides how far the stroke path is inset, so changing it also dirties the
     * geometry.
     */
    var strokeWidth = strokeWidth
        set(value) {
            if (field != value) {
                field = value
                strokePaint.strokeWidth = value
                pathDirty = true
                invalidateSelf()
            }
        }

    var strokeColor = strokeColor
        set(value) {
            if (field != value) {
                field = value
                strokePaint.color = value
                invalidateSelf()
            }
        }

    /**
     * Property initializers assign the backing fields without running the setters. The constructor
     * values therefore reach the paints only through these explicit assignments.
     */
    init {
        pathDirty = true
        fillPaint.color = this.fillColor
        strokePaint.color = this.strokeColor
        strokePaint.strokeWidth = this.strokeWidth
    }

    private fun rebuildPathIfNeeded() {
        if (!pathDirty) return
        boundsRect.set(bounds)
        SmoothPathBuilder.buildSmoothPath(path, boundsRect, cornerRadius, cornerSmoothing)

        // Worked example: bounds 100x100, radius 20, stroke 4 give an inset of 2, a stroke rect of
        // (2,2,98,98) and a stroke radius of 18. The stroke is centered on that path, so its outer
        // edge lands on the bounds. If the radius is smaller than the inset, the stroke radius is
        // clamped to 0. A zero stroke width leaves strokePath untouched, and draw skips it as
        // well.
        if (strokeWidth > 0f) {
            val inset = strokeWidth / 2f
            strokeRect.set(
                boundsRect.left + inset,
                boundsRect.top + inset,
                boundsRect.right - inset,
                boundsRect.bottom - inset
            )
            val strokeRadius = (cornerRadius - inset).coerceAtLeast(0f)
            SmoothPathBuilder.buildSmoothPath(strokePath, strokeRect, strokeRadius, cornerSmoothing)
        }
        pathDirty = false
    }

    override fun draw(canvas: Canvas) {
        rebuildPathIfNeeded()
        canvas.drawPath(path, fillPaint)
        if (strokeWidth > 0f) {
            canvas.drawPath(strokePath, strokePaint)
        }
    }

    /**
     * Paint.color carries its own alpha, so a later fillColor or strokeColor assignment replaces
     * the alpha set here for that paint.
     */
    override fun setAlpha(alpha: Int) {
        if (fillPaint.alpha != alpha || strokePaint.alpha != alpha) {
            fillPaint.alpha = alpha
            strokePaint.alpha = alpha
            invalidateSelf()
        }
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        fillPaint.colorFilter = colorFilter
        strokePaint.colorFilter = colorFilter
        invalidateSelf()
    }

    /**
     * Always translucent, because the area outside the rounded corners is left transparent
     * whatever the fill color is.
     */
    @Suppress("DEPRECATION")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    /**
     * The smoothed path is approximated by a standard round rect with the same radius. A radius of
     * zero or less gives a plain rectangle.
     */
    override fun getOutline(outline: Outline) {
        if (cornerRadius <= 0f) {
            outline.setRect(bounds)
        } else {
            outline.setRoundRect(bounds, cornerRadius)
        }
    }

    /**
     * With a theme, the attributes are resolved through it; otherwise they are read from the
     * resources. The current values serve as defaults, except smoothing, which defaults to 1. Each
     * value is assigned through its setter, so the paints, the dirty flag and the clamping are
     * updated. The typed array is recycled even if a read throws.
     */
    override fun inflate(
        r: Resources,
        parser: XmlPullParser,
        attrs: AttributeSet,
        theme: Resources.Theme?
    ) {
        super.inflate(r, parser, attrs, theme)
        val ta = if (theme != null) {
            theme.obtainStyledAttributes(
                attrs,
                StyleableAttrs.drawableAttrs,
                0,
                0
            )
        } else {
            r.obtainAttributes(attrs, StyleableAttrs.drawableAttrs)
        }
        try {
            fillColor = ta.getColor(R.styleable.SmoothCornerDrawable_scFillColor, fillColor)
            cornerRadius = ta.getDimension(R.styleable.SmoothCornerDrawable_scCornerRadius, cornerRadius)
            cornerSmoothing = ta.getFloat(
                R.styleable.SmoothCornerDrawable_scCornerSmoothing,
                DEFAULT_CORNER_SMOOTHING
            )
            strokeWidth = ta.getDimension(R.styleable.SmoothCornerDrawable_scStrokeWidth, strokeWidth)
            strokeColor = ta.getColor(R.styleable.SmoothCornerDrawable_scStrokeColor, strokeColor)
        } finally {
            ta.recycle()
        }
        pathDirty = true
        invalidateSelf()
    }

    /**
     * Only marks the paths stale; they are rebuilt against the new bounds on the next draw.
     */
    public override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        pathDirty = true
    }

}
