/*
 * Top-level JSON object holding a version string and the widget entries read from the "nodes" key.
 */
package com.welrovan.lib.theme.widget.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class WidgetListPayload(
    @SerializedName("version")
    val version: String,
    @SerializedName("nodes")
    val widgets: List<WidgetEntry>
)
