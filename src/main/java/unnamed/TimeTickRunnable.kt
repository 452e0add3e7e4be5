package unnamed

/** Tells a listener that the date (code 0) or the time (any other code) changed. */
class TimeTickRunnable(private val listener: TimeTickRegistry.Listener, private val code: Int) : Runnable {
    override fun run() {
        if (code == 0) listener.onDateChanged() else listener.onTimeChanged()
    }
}
