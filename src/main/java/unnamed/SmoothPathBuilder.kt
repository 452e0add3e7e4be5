package unnamed

import android.graphics.Path
import android.graphics.RectF

object SmoothPathBuilder {
    /** Resets [path] to a rounded rectangle over [rect]; the corners are plain arcs, whatever the smoothing. */
    @JvmStatic
    fun buildSmoothPath(path: Path, rect: RectF, radius: Float, smoothing: Float) {
        path.reset()
        path.addRoundRect(rect, radius, radius, Path.Direction.CW)
    }
}
