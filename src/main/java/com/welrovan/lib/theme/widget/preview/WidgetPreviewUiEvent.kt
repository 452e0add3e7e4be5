package com.welrovan.lib.theme.widget.preview

/** One-off things the widget preview screen shows. */
sealed class WidgetPreviewUiEvent {
    /** The widget's layers could not be loaded; [reason] says why, if known. */
    class ShowLoadFailure(val reason: String?) : WidgetPreviewUiEvent()
}
