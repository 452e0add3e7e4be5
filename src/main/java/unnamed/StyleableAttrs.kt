package unnamed

import com.s20.launcher.cool.R

/** The XML attributes of the smooth-corner drawable and image view. */
object StyleableAttrs {
    @JvmField
    val drawableAttrs: IntArray = R.styleable.SmoothCornerDrawable

    @JvmField
    val imageViewAttrs: IntArray = R.styleable.SmoothCornerImageView
}
