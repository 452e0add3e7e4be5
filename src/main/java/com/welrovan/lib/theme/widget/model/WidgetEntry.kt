/*
 * Describes one widget inside a list payload, using the keys "type" and "name" where
 * WidgetApplyInfo uses "widget_type" and "widget_name". Here downloadUrl, spanX and spanY are
 * required in Kotlin, and showPreviewBg defaults to false.
 */
package com.welrovan.lib.theme.widget.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The display spans are getters with no backing fields, so Gson neither reads nor writes them.
 */
@Keep
data class WidgetEntry(
    @SerializedName("type")
    val widgetType: String,
    @SerializedName("name")
    val widgetName: String,
    @SerializedName("preview_name")
    val previewName: String? = null,
    @SerializedName("preview")
    val previewUrl: String? = null,
    @SerializedName("download_url")
    val downloadUrl: String,
    @SerializedName("span_x")
    val spanX: Int,
    @SerializedName("span_y")
    val spanY: Int,
    @SerializedName("lottie_url")
    val lottieUrl: String? = null,
    @SerializedName("lottie_x")
    val lottieX: Float? = null,
    @SerializedName("lottie_y")
    val lottieY: Float? = null,
    @SerializedName("lottie_width")
    val lottieWidth: Float? = null,
    @SerializedName("lottie_height")
    val lottieHeight: Float? = null,
    @SerializedName(value = "category", alternate = ["widget_category"])
    val category: String? = null,
    @SerializedName("show_preview_bg")
    val showPreviewBg: Boolean = false
) {
    // A 4x3 widget is shown three cells wide
    val displaySpanX: Int
        get() = if (spanX == 4 && spanY == 3) 3 else spanX

    /**
     * Height passes through unchanged, so a 4x3 entry displays as 3x3 while a 2x2 entry stays 2x2.
     */
    val displaySpanY: Int
        get() = spanY
}
