/*
 * Describes one built-in widget by its type, name, grid span, preview resource, download URL and
 * optional category. Only the spans can be changed after construction.
 */
package com.welrovan.lib.theme.widget

import androidx.annotation.Keep
import kotlin.jvm.JvmField

@Keep
data class BuiltinWidgetInfo(
    @JvmField val widgetType: String,
    @JvmField val widgetName: String,
    @JvmField var spanX: Int,
    @JvmField var spanY: Int,
    @JvmField val previewDrawableResId: Int,
    @JvmField val downloadUrl: String,
    val category: String? = null,
)
