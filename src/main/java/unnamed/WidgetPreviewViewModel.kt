package unnamed

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.s20.launcher.LauncherApplication
import com.welrovan.lib.theme.widget.model.WidgetEntry
import com.welrovan.lib.theme.widget.preview.WidgetPreviewUiEvent

/** The state of the widget preview: the entry shown, whether its layers are at hand, and applying it. */
class WidgetPreviewViewModel : ViewModel() {
    var entry: WidgetEntry? = null
    val uiState = UiState()
    val context: Context
        get() = LauncherApplication.getContext()

    private val _events = EventBus.EventChannel<WidgetPreviewUiEvent>()
    val events: LiveData<WidgetPreviewUiEvent> = _events

    class UiState {
        val state = MutableLiveData<WidgetLayerState>(IdleState)

        fun setState(value: WidgetLayerState) {
            state.postValue(value)
        }
    }

    internal fun postEvent(event: WidgetPreviewUiEvent) {
        _events.postValue(event)
    }

    /**
     * Records the widget as applied once its layers are at hand, and posts WIDGET_APPLY_SUC, or
     * WIDGET_APPLY_REPEAT when it already was.
     */
    fun apply(entry: WidgetEntry) {
        if (uiState.state.value !is AppliedState) return
        val prefs = context.getSharedPreferences("widget_applied", Context.MODE_PRIVATE)
        val applied = prefs.getStringSet("applied", emptySet())!!
        val key = entry.widgetType + "/" + entry.widgetName
        if (key in applied) {
            EventBus.channel<Any>("WIDGET_APPLY_REPEAT").postValue(key)
        } else {
            prefs.edit().putStringSet("applied", applied + key).apply()
            EventBus.channel<Boolean>("WIDGET_APPLY_SUC").postValue(true)
        }
    }
}
