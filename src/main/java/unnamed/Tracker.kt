package unnamed

/** Call tracing, stripped from this build: the calls do nothing. */
object Tracker {
    @JvmStatic
    fun track(what: String?) {
    }

    @JvmStatic
    fun getMethodName(): String = ""
}
