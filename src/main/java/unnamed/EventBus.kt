/*
 * Hands out one shared event channel per string key, created on first request, whose observers get
 * only values set after they subscribed.
 */
package unnamed

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/** Named app-wide event channels: an observer hears only what is posted after it subscribed. */
object EventBus {
    private val channels = HashMap<String, EventChannel<*>>()

    @Suppress("UNCHECKED_CAST")
    @Synchronized
    fun <T> channel(key: String): EventChannel<T> = channels.getOrPut(key) { EventChannel<T>() } as EventChannel<T>

    class EventChannel<T> : MutableLiveData<T>() {
        private var version = 0

        override fun setValue(value: T) {
            version++
            super.setValue(value)
        }

        override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
            // Each set raises the version, so starting from the current one makes LiveData's first
            // delivery of an already-held value fail the check and be skipped.
            var seen = version
            super.observe(owner) {
                if (version != seen) {
                    seen = version
                    observer.onChanged(it)
                }
            }
        }
    }
}
