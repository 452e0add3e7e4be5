/*
 * Forwards each time broadcast it receives to the listeners registered in TimeTickRegistry. For
 * every listener whose reference still returns an object, it posts a TimeTickRunnable to the
 * registry's handler: code 0 for a date change and code 1 for any other action. Cleared references
 * are skipped, and nothing is posted while the handler is null.
 */
package com.midelor.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils

import unnamed.DebugLog
import unnamed.TimeTickRegistry
import unnamed.TimeTickRunnable

object TimeTickUtil {

    class TimeChangeReceiver : BroadcastReceiver() {

        companion object {

            const val DEFAULT_VALUE = 0

        }

        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            // The loop runs over a new list copied from the registry. Listeners added or removed
            // while dispatch is running change the registry only, not this iteration.
            for (ref in TimeTickRegistry.listeners.toMutableList()) {
                val tickListener = ref.get()
                if (tickListener != null) {
                    DebugLog.tag("TimeTickUtil")
                    // Date changes and all other time broadcasts are dispatched with different codes
                    if (TextUtils.equals(
                            action,
                            Intent.ACTION_DATE_CHANGED
                        )
                    ) {
                        TimeTickRegistry.handler?.post(TimeTickRunnable(tickListener, 0))
                    } else {
                        TimeTickRegistry.handler?.post(TimeTickRunnable(tickListener, 1))
                    }
                }
            }
        }

    }

}
