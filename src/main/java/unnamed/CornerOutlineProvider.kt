/*
 * Gives the outline of v's full bounds, rounded by the radius of the view passed in rather than of
 * v.
 */
package unnamed

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import com.midelor.view.SmoothCornerImageView

/** The outline of a smooth-corner view: its rounded rectangle. */
class CornerOutlineProvider(private val kind: Int, private val view: View) : ViewOutlineProvider() {
    override fun getOutline(v: View, outline: Outline) {
        // A view that is not a SmoothCornerImageView gets radius 0, which makes a plain rectangle.
        val radius = ((view as? SmoothCornerImageView)?.effectiveRadius() ?: 0).toFloat()
        outline.setRoundRect(0, 0, v.width, v.height, radius)
    }
}
