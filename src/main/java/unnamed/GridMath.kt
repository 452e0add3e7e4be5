package unnamed

object GridMath {
    /** The start offset that puts [count] cells of [cellSize] in the middle of [contentSize] (split by [parts]). */
    @JvmStatic
    fun inset(cellSize: Int, count: Int, contentSize: Int, parts: Int): Int = (contentSize - cellSize * count) / parts
}
