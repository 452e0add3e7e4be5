package unnamed

import android.os.Handler
import java.lang.ref.WeakReference

/** The listeners that follow the clock, and the handler they are told on. */
object TimeTickRegistry {
    interface Listener {
        fun onDateChanged()
        fun onTimeChanged()
    }

    val listeners: MutableList<WeakReference<Listener>> = mutableListOf()
    var handler: Handler? = null
}
