package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat

object GridMath {
    /** The start offset that puts [count] cells of [cellSize] in the middle of [contentSize] (split by [parts]). */
    @JvmStatic
    fun inset(cellSize: Int, count: Int, contentSize: Int, parts: Int): Int = (contentSize - cellSize * count) / parts

    /** Registers [receiver] for [action]; with no receiver it gives the action's sticky broadcast. */
    @JvmStatic
    fun registerForAction(action: String, context: Context, receiver: BroadcastReceiver?, flags: Int): Intent? =
        ContextCompat.registerReceiver(context, receiver, IntentFilter(action), flags)
}
