/*
 * Opens a crop screen for the first image in the is_select_images_uri list, using a mask bitmap
 * decoded from the mask_file path. If there is no image URI, or the mask path is missing or fails
 * to decode, the activity finishes without showing anything. Otherwise the URI, the mask and the
 * activity are handed to CropScreenState as Compose content.
 */
package com.welrovan.photocrop

import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import java.util.Objects
import unnamed.CropScreenState

/**
 * 图片裁剪 Activity
 *
 * 接收输入参数：
 * - is_select_images_uri：List<Uri>，取首个图片
 * - mask_file：本地 mask 文件路径（必须）
 */
class PhotoCropActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val sourceUri: Uri? = intent.getParcelableArrayListExtra<Uri>("is_select_images_uri")?.firstOrNull()
        val maskPath = intent.getStringExtra("mask_file")
        // decodeFile returns null for a file it cannot decode, and runCatching turns exceptions
        // into null. Both cases lead to finish below.
        val maskBitmap = maskPath?.let { p ->
            runCatching {
                BitmapFactory.decodeFile(p)
            }.getOrNull()
        }

        if (sourceUri == null || maskBitmap == null) {
            Objects.toString(sourceUri)
            finish()
            return
        }

        maskBitmap.width
        maskBitmap.height
        sourceUri.toString()

        setContent(content = {
            CropScreenState(
                sourceUri = sourceUri,
                maskBitmap = maskBitmap,
                activity = this@PhotoCropActivity
            )
        })
    }
}
