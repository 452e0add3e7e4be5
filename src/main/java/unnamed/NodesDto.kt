package unnamed

/** The nodes answer of the server, as its JSON text. */
class NodesDto(private val content: String?) {
    fun content(): String? = content
}
