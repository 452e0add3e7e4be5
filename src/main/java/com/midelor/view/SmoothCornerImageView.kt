/*
 * Draws an ImageView clipped to a smooth-cornered path. The radius is either a fixed pixel value
 * or, in circle mode, half of the smaller side. The view can also draw a stroke in a solid color
 * or a linear gradient. Settings come from XML in init and from the setters. These mark pathDirty,
 * and draw rebuilds the clip path, the stroke path and the stroke shader lazily through
 * rebuildPathIfNeeded. applyLayerType switches the view to a software layer when smoothAntiAlias
 * is on and the effective radius is positive; it is rechecked whenever radius, shape, the flag or
 * the size changes.
 */
package com.midelor.view

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet

import androidx.annotation.Keep
import androidx.appcompat.widget.AppCompatImageView

import com.s20.launcher.cool.R

import unnamed.CornerOutlineProvider
import unnamed.SmoothPathBuilder
import unnamed.StyleableAttrs

@Keep
class SmoothCornerImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    
    companion object {

        private const val DEFAULT_CORNER_SMOOTHING = 1f

        /**
         * Orientation codes read by buildGradientShader. Any value outside 1..5, including 0,
         * falls through to left-to-right.
         */
        const val STROKE_GRADIENT_LEFT_TO_RIGHT = 0
        const val STROKE_GRADIENT_RIGHT_TO_LEFT = 1
        const val STROKE_GRADIENT_TOP_TO_BOTTOM = 2
        const val STROKE_GRADIENT_BOTTOM_TO_TOP = 3
        const val STROKE_GRADIENT_TL_TO_BR = 4
        const val STROKE_GRADIENT_TR_TO_BL = 5

    }


    private val pathPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
    private val clipPath = Path()
    private val boundsRect = RectF()
    /**
     * Clears no flags and forces anti-aliasing and bitmap filtering on every paint drawn through
     * the canvas while it is installed.
     */
    private val drawFilter = PaintFlagsDrawFilter(
        0,
        Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG
    )
    /**
     * SRC_IN keeps source pixels only where the destination already has coverage. draw uses this
     * to mask the background bitmap with the clip path.
     */
    private val srcInXfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)

    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG).apply {
        style = Paint.Style.STROKE
    }
    private val strokeRect = RectF()
    private val strokePath = Path()

    /**
     * Radius in whole pixels. It is ignored while circleShape is true.
     */
    private var cornerRadius: Int = 0
    private var cornerSmoothing: Float = DEFAULT_CORNER_SMOOTHING
    private var pathDirty: Boolean = true
    private var smoothAntiAlias: Boolean = false
    private var circleShape: Boolean = false

    private var strokeWidth: Float = 0f
    private var strokeColor: Int = Color.TRANSPARENT
    private var strokeGradientStartColor: Int = Color.TRANSPARENT
    private var strokeGradientEndColor: Int = Color.TRANSPARENT
    private var strokeGradientOrientation: Int = STROKE_GRADIENT_LEFT_TO_RIGHT
    /**
     * When true, the stroke uses the gradient shader and strokeColor is ignored. XML sets it only
     * when both gradient colors are present, setStrokeGradient always sets it, and setStrokeColor
     * clears it.
     */
    private var gradientConfigured: Boolean = false


    /**
     * Example: a 120x80 view in circle mode gives 40. Before layout, width and height are 0, so
     * the result is 0 and draw falls back to an unclipped super.draw.
     */
    fun effectiveRadius(): Int =
        if (circleShape) {
            val minDimension = minOf(width, height)
            if (minDimension > 0) minDimension / 2 else 0
        } else {
            cornerRadius
        }

    init {
        pathDirty = true
        if (attrs != null) {
            val ta: TypedArray = context.obtainStyledAttributes(
                attrs,
                StyleableAttrs.imageViewAttrs,
                defStyleAttr,
                0
            )
            try {
                // getDimensionPixelSize converts the dimension to whole pixels, which matches the
                // Int field.
                cornerRadius = ta.getDimensionPixelSize(R.styleable.SmoothCornerImageView_scCornerRadius, 0)
                cornerSmoothing = ta.getFloat(
                    R.styleable.SmoothCornerImageView_scCornerSmoothing, DEFAULT_CORNER_SMOOTHING
                ).coerceIn(0f, 1f)
                smoothAntiAlias =
                    ta.getBoolean(R.styleable.SmoothCornerImageView_scSmoothAntiAlias, false)

                strokeWidth = ta.getDimension(R.styleable.SmoothCornerImageView_scStrokeWidth, 0f)
                strokeColor = ta.getColor(R.styleable.SmoothCornerImageView_scStrokeColor, Color.TRANSPARENT)
                val startColor = ta.getColor(
                    R.styleable.SmoothCornerImageView_scStrokeGradientStartColor,
                    Color.TRANSPARENT
                )
                val endColor = ta.getColor(
                    R.styleable.SmoothCornerImageView_scStrokeGradientEndColor,
                    Color.TRANSPARENT
                )
                strokeGradientOrientation = ta.getInt(
                    R.styleable.SmoothCornerImageView_scStrokeGradientOrientation,
                    STROKE_GRADIENT_LEFT_TO_RIGHT
                )
                // A gradient is used only if both colors are given. A single start or end color is
                // ignored and the stroke keeps strokeColor.
                val hasStart =
                    ta.hasValue(R.styleable.SmoothCornerImageView_scStrokeGradientStartColor)
                val hasEnd =
                    ta.hasValue(R.styleable.SmoothCornerImageView_scStrokeGradientEndColor)
                if (hasStart && hasEnd) {
                    strokeGradientStartColor = startColor
                    strokeGradientEndColor = endColor
                    gradientConfigured = true
                }
            } finally {
                ta.recycle()
            }
        }
        // The field assignments above do not touch the paint, so the stroke width is copied to it
        // here.
        strokePaint.strokeWidth = strokeWidth
        applyLayerType()
        outlineProvider = CornerOutlineProvider(2, this)
    }

    /**
     * In init, circle mode still has width 0 and so gets LAYER_TYPE_NONE. onSizeChanged calls this
     * again once a real size gives a positive radius.
     */
    private fun applyLayerType() {
        if (smoothAntiAlias && effectiveRadius() > 0) {
            setLayerType(LAYER_TYPE_SOFTWARE, null)
        } else {
            setLayerType(LAYER_TYPE_NONE, null)
        }
    }

    /**
     * The gradient spans the whole view edge to edge, not just the stroke rect. Example: 200x100
     * with TL_TO_BR runs from (0,0) to (200,100). A null positions array spaces the two colors
     * evenly, and CLAMP extends the end colors beyond the line.
     */
    private fun buildGradientShader(): Shader {
        val w = width.toFloat()
        val h = height.toFloat()
        val startX: Float
        val startY: Float
        val endX: Float
        val endY: Float
        when (strokeGradientOrientation) {
            STROKE_GRADIENT_RIGHT_TO_LEFT -> {
                startX = w; startY = 0f; endX = 0f; endY = 0f
            }
            STROKE_GRADIENT_TOP_TO_BOTTOM -> {
                startX = 0f; startY = 0f; endX = 0f; endY = h
            }
            STROKE_GRADIENT_BOTTOM_TO_TOP -> {
                startX = 0f; startY = h; endX = 0f; endY = 0f
            }
            STROKE_GRADIENT_TL_TO_BR -> {
                startX = 0f; startY = 0f; endX = w; endY = h
            }
            STROKE_GRADIENT_TR_TO_BL -> {
                startX = w; startY = 0f; endX = 0f; endY = h
            }
            else -> {
                startX = 0f; startY = 0f; endX = w; endY = 0f
            }
        }
        return LinearGradient(
            startX, startY, endX, endY,
            intArrayOf(strokeGradientStartColor, strokeGradientEndColor),
            null, Shader.TileMode.CLAMP
        )
    }

    /**
     * Also leaves circle mode, so calling it with the unchanged radius still switches a circular
     * view back to fixed corners.
     */
    fun setCornerRadius(px: Int) {
        if (cornerRadius != px || circleShape) {
            cornerRadius = px
            circleShape = false
            pathDirty = true
            applyLayerType()
            invalidate()
        }
    }

    /**
     * Out-of-range values are clamped, so 2 becomes 1. Only the path needs rebuilding; the layer
     * type does not depend on smoothing.
     */
    fun setCornerSmoothing(value: Float) {
        val clamped = value.coerceIn(0f, 1f)
        if (cornerSmoothing != clamped) {
            cornerSmoothing = clamped
            pathDirty = true
            invalidate()
        }
    }

    fun setSmoothAntiAlias(enabled: Boolean) {
        if (smoothAntiAlias != enabled) {
            smoothAntiAlias = enabled
            applyLayerType()
            invalidate()
        }
    }

    /**
     * The circle radius is not stored; effectiveRadius derives it from the current size each time.
     */
    fun setCircleShape() {
        if (!circleShape) {
            circleShape = true
            pathDirty = true
            applyLayerType()
            invalidate()
        }
    }

    /**
     * Negative widths become 0, which turns the stroke off in both rebuildPathIfNeeded and draw.
     */
    fun setStrokeWidth(value: Float) {
        val clamped = value.coerceAtLeast(0f)
        if (strokeWidth != clamped) {
            strokeWidth = clamped
            strokePaint.strokeWidth = clamped
            pathDirty = true
            invalidate()
        }
    }

    /**
     * Runs even for an unchanged color while a gradient is active, so the gradient can be turned
     * off with the same color. The new color is copied to the paint at the next path rebuild.
     */
    fun setStrokeColor(color: Int) {
        if (strokeColor != color || gradientConfigured) {
            strokeColor = color
            gradientConfigured = false
            strokePaint.shader = null
            pathDirty = true
            invalidate()
        }
    }

    /**
     * There is no equality check, so every call forces a rebuild. The shader itself is built then
     * because its endpoints depend on the view size.
     */
    fun setStrokeGradient(startColor: Int, endColor: Int, orientation: Int) {
        strokeGradientStartColor = startColor
        strokeGradientEndColor = endColor
        strokeGradientOrientation = orientation
        gradientConfigured = true
        pathDirty = true
        invalidate()
    }

    /**
     * The path, circle radius, layer type and gradient extent all depend on size, so a resize
     * forces a rebuild.
     */
    public override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        pathDirty = true
        applyLayerType()
    }

    private fun rebuildPathIfNeeded() {
        if (pathDirty) {
            // The path is in view-local coordinates from (0,0) to the full width and height, so
            // padding is not taken into account.
            boundsRect.set(0f, 0f, width.toFloat(), height.toFloat())
            SmoothPathBuilder.buildSmoothPath(
                clipPath, boundsRect, effectiveRadius().toFloat(), cornerSmoothing
            )
            // Rebuild the stroke path, inset by half the stroke width
            if (strokeWidth > 0f) {
                val halfStroke = strokeWidth / 2f
                strokeRect.set(
                    halfStroke,
                    halfStroke,
                    width.toFloat() - halfStroke,
                    height.toFloat() - halfStroke
                )
                // Circle example: 100x100 with stroke 6 gives smallestSide 94, radius 47 and
                // stroke rect (3,3,97,97), which is exactly a circle. strokeWidth.toInt()
                // truncates, so a width of 5.5 subtracts 5. In fixed mode, radius 20 with stroke 6
                // gives 17.
                val strokeRadius = if (circleShape) {
                    val smallestSide = (minOf(width, height) - strokeWidth.toInt())
                    (if (smallestSide > 0) smallestSide / 2 else 0).toFloat()
                } else {
                    (effectiveRadius() - halfStroke).coerceAtLeast(0f)
                }
                SmoothPathBuilder.buildSmoothPath(
                    strokePath, strokeRect, strokeRadius, cornerSmoothing
                )
                // Shader and color are applied only here and only when a stroke exists, so paint
                // changes take effect on the next rebuild.
                if (gradientConfigured) {
                    strokePaint.shader =
                        buildGradientShader()
                } else {
                    strokePaint.color = strokeColor
                    strokePaint.shader = null
                }
            }
            pathDirty = false
        }
    }

    override fun draw(canvas: Canvas) {
        // With no positive radius there is no clipping and no stroke; the stroke is only drawn for
        // rounded shapes.
        if (effectiveRadius() <= 0) {
            super.draw(canvas)
            return
        }
        rebuildPathIfNeeded()
        // The filter applies anti-aliasing and bitmap filtering to the paths and bitmap drawn
        // below.
        canvas.drawFilter = drawFilter
        val bgDrawable = background
        // For a bitmap background, the clip path is first drawn with a reset (default fill) paint
        // as a mask. The bitmap is then drawn with SRC_IN, so it shows only inside the mask's
        // anti-aliased edge. After that, the view content is drawn under a hard clip.
        if (smoothAntiAlias) {
            if (bgDrawable is BitmapDrawable) {
                val bitmap = bgDrawable.bitmap
                pathPaint.reset()
                canvas.drawPath(clipPath, pathPaint)
                pathPaint.xfermode = srcInXfermode
                if (bitmap != null) {
                    canvas.drawBitmap(bitmap, null, boundsRect, pathPaint)
                }
                pathPaint.xfermode = null
                // save and restore keep the clip limited to the content, so later drawing on this
                // canvas is not clipped by the path.
                canvas.save()
                canvas.clipPath(clipPath)
                super.draw(canvas)
                canvas.restore()
            } else {
                canvas.save()
                canvas.clipPath(clipPath)
                super.draw(canvas)
                canvas.restore()
            }
        } else {
            canvas.save()
            canvas.clipPath(clipPath)
            super.draw(canvas)
            canvas.restore()
        }
        // The stroke is drawn after restore, on top of the content. Its path lies inside the view
        // because it was inset by half the stroke width.
        if (strokeWidth > 0f) {
            canvas.drawPath(strokePath, strokePaint)
        }
    }

}
