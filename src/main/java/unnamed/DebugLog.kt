package unnamed

/** Debug logging, stripped from this build: the calls do nothing. */
object DebugLog {
    @JvmStatic
    fun log(message: String?) {
    }

    @JvmStatic
    fun tag(tag: String?) {
    }
}
